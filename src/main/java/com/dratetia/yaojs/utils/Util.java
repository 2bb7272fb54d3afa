/*
 * Date-string and bitmap helpers. getCurrentDate and getNextDate read the device clock through
 * Calendar and format year-month-day without zero padding, getNextDate working out the following
 * day from its own month-length tables. saveBitmap and bitmapToBytes encode a Bitmap as PNG, into
 * a file or into a byte array.
 */
package com.dratetia.yaojs.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class Util {

	/**
	 * 
	 * @Title: getCurrentDate 
	 * @Description:获取当前时间并格式化
	 * @return
	 * String
	 */
	public static String getCurrentDate() {
		
		// Calendar.MONTH is zero-based, hence the +1; parts are not padded, so month index 2 and
		// day 5 end the string in "-3-5".
		Calendar cal = Calendar.getInstance();
		String year = cal.get(Calendar.YEAR) + "";
		String month = (cal.get(Calendar.MONTH) + 1)  + "" ;
		String day = cal.get(Calendar.DATE) + "";
		
		return year +"-"+month+"-"+day;
	}
	
	/**
	 * 
	 * @Title: saveBitmap 
	 * @Description: 保存文件到指定目录
	 * @param dir
	 * @param fileName
	 * @throws IOException
	 * void
	 */
	public static void saveBitmap(Bitmap bmp,String dir,String fileName) throws IOException {
		
		// Without mounted external storage the method returns without writing and without an
		// exception.
		if(!Environment.getExternalStorageState().equals
				(Environment.MEDIA_MOUNTED)){
			return;
		}
		
		// mkdir creates only the last directory level, so the parent of dir must already exist.
		File datadir = new File(dir);
		if(!datadir.exists()){
			datadir.mkdir();
		}
		
		// fileName is appended to dir directly, so dir needs a trailing separator for the file to
		// land inside it.
		File f = new File(dir + fileName);
	    
	    if(!f.exists()){
	    	f.createNewFile();
	    }

	    FileOutputStream fOut = null;
	    try {
	            // If the stream cannot be opened the error is printed and the method returns
	            // normally; only createNewFile can throw IOException out of this method.
	            fOut = new FileOutputStream(f);
	    } catch (FileNotFoundException e) {
	            e.printStackTrace();
	    }

	    if (fOut != null) {
	            // PNG is lossless, so the quality value 100 does not change the output.
	            bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
	            try {
					fOut.flush();
				} 
	            catch (IOException e) {
					e.printStackTrace();
				}
	            
	            try {
					fOut.close();
				} 
	            catch (IOException e) {
					e.printStackTrace();
				}
	    }
	}
	
	/**
	 * bmp is recycled only after compress has read its pixels; with needRecycle true the caller
	 * must not use the bitmap afterwards.
	 */
	public static byte[] bitmapToBytes(Bitmap bmp,boolean needRecycle) {
		  ByteArrayOutputStream output = new ByteArrayOutputStream();
		  bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		  if (needRecycle) {
		   bmp.recycle();
		  }
		  
		  // The bytes are taken before close, and the array returned is independent of the stream.
		  byte[] result = output.toByteArray();
		  try {
		   output.close();
		  } 
		  catch (Exception e) {
		   e.printStackTrace();
		  }
		  
		  return result;
	}
	
	/**
	 * Month numbers are stored as strings because getNextDate looks them up with
	 * String.valueOf(month); long months have 31 days, short months 30, and February is handled on
	 * its own.
	 */
	public static String []LONG_MONTHS= {"1", "3", "5", "7", "8", "10", "12"};//大月
	public static String []SHORT_MONTHS={"4", "6", "9", "11"};//小月
	public static List LONG_MONTH_LIST=Arrays.asList(LONG_MONTHS);
	public static List SHORT_MONTH_LIST=Arrays.asList(SHORT_MONTHS);
	/**
	 * Builds the next day's date in the getCurrentDate format. Examples: day 30 of month 1 gives
	 * day 31; day 30 of month 4 gives month 5, day 1; day 31 of month 12 gives the next year,
	 * month 1, day 1.
	 */
	public static String getNextDate() {
		    Calendar c = Calendar.getInstance();
		    int year = c.get(Calendar.YEAR);
		    int month = c.get(Calendar.MONTH) + 1;
		    int day = c.get(Calendar.DATE);
		    
		    
		    if(day==30){
		      if(LONG_MONTH_LIST.contains(String.valueOf(month))){
		        day=31;
		      }
		      if(SHORT_MONTH_LIST.contains(String.valueOf(month))){
		        if(month == 12){
		      		year+=1;
		      		month=1;
		      		day=1;
		        }else{
		            month=month+1;
		            day=1;
		        }
		      }
		    }else if(day==31){
		      if(month == 12){
		      		year+=1;
		      		month=1;
		      		day=1;
		      }else{
		            month=month+1;
		            day=1;
		      }
		    }else if(month==2){
		      // Gregorian leap rule: in a year divisible by 100 but not by 400, February 28 is
		      // followed by March 1 rather than February 29.
		      if(((year%4==0) && (year%100!=0)) || (year%400==0)){
		        if(day==29){
		          month=month+1;
		          day=1;
		        }else{
		          day=day+1;
		        }
		      }else{
		        if(day==28){
		          month=month+1;
		          day=1;
		        }else{
		          day=day+1;
		        }
		      }
		    }else{
		            // Any other day simply moves forward by one, since only days 28 to 31 can end
		            // a month.
		            day=day+1;
		    }
		    return year+"-"+month+"-"+day;
	}
	
}
