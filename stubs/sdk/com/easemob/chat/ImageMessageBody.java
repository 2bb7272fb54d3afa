// Stand-in for the EaseMob chat SDK: written from this app's call sites, keeps chat on the device.
package com.easemob.chat;

/** An image message; only the file name is kept. */
public class ImageMessageBody extends MessageBody {
    private final String fileName;

    public ImageMessageBody(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
