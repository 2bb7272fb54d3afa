/*
 * Turns emoticon codes in chat text into inline images. A static block compiles each code into a
 * literal regex and maps it to an image resource id. addSmiles scans a Spannable with every
 * pattern and lays an ImageSpan over each match, getSmiledText wraps any text so it can go through
 * addSmiles, and containsKey tells whether any code occurs in a string. The map is private and
 * filled only at class load, so both lookups read a map that no longer changes.
 */
package com.dratetia.yaojs.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileUtils {
	//SMILE 
	public static final String SMILE = "/::)";
	/**
	 * Each constant is the exact text a message carries for one emoticon; codes are matched
	 * literally, so characters such as ")", "|", "?" and "*" in them have no regex meaning.
	 */
	public static final String SWEAT = "/::~";
	public static final String BLANK_FACE = "/::-|";
	public static final String SHOCKED_AT = "/::@";
	public static final String TONGUE = "/::P";
	public static final String GRIN = "/::D";
	public static final String SURPRISED = "/::O";
	public static final String FROWN = "/::(";
	public static final String PLUS_ONE = "/::+";
	public static final String SLEEPY = "/:--b";
	public static final String CRY_LOUD = "/::Q";
	public static final String TIRED = "/::T";
	public static final String BLUSH = "/::B";
	public static final String PIG_PRAYER = "/:,@P";
	public static final String GRIN_HEAD = "/:,@-D";
	public static final String THUMBS_DOWN = "/::d";
	public static final String PIG_LOOK = "/:,@o";
	public static final String HUG = "/::g";
	public static final String SLEEP_FACE = "/:|-)";
	public static final String SCARED = "/::!";
	public static final String HAPPY_DROOL = "/::L";
	public static final String SMIRK = "/::>";
	public static final String BIG_GRIN = "/::,@";
	public static final String STARE = "/::|";
	public static final String FLOWER_FACE = "/:,@f";
	public static final String WORRIED = "/::-S";
	public static final String QUESTION = "/:?";
	public static final String SHUSH = "/:,@x";
	public static final String DIZZY_EYES = "/:,@@";
	public static final String BOSS_NOD = "/::8";
	public static final String SKULL_FACE = "/:,@!";
	public static final String ALERT = "/:!!!";
	public static final String CROSS_EYES = "/:xx";
	public static final String GOODBYE = "/:bye";
	public static final String COOL = "/:8-)";
	public static final String WIPE_SWEAT = "/:wipe";
	public static final String DIG = "/:dig";
	public static final String CLAP = "/:handclap";
	public static final String ANNOYED = "/:&-(";
	public static final String COOL_GLASSES = "/:B-)";
	public static final String ANGRY_SHOUT = "/:<@";
	public static final String GRUMBLE = "/:@>";
	public static final String YAWN = "/::-O";
	public static final String SMUG = "/:>-|";
	public static final String SAD_TONGUE = "/:P-(";
	public static final String SAD = "/::<";
	public static final String TEARS = "/::'|";
	public static final String SHUT_MOUTH = "/:X-)";
	public static final String KISS = "/::*";
	public static final String SWEAR = "/:@x";
	public static final String DEVIL_WINK = "/:8*";
	public static final String PUNCH = "/:pd";
	public static final String WAVE = "/:<W>";
	public static final String BEER = "/:beer";
	public static final String BASKETBALL = "/:basketb";
	public static final String EYES_WIDE = "/:oo";
	public static final String BLUSHING = "/::$";
	public static final String COFFEE = "/:coffee";
	public static final String EAT = "/:eat";
	public static final String PIG = "/:pig";
	public static final String ROSE = "/:rose";
	public static final String FADE = "/:fade";
	public static final String SHOW_LOVE = "/:showlove";
	public static final String HEART = "/:heart";
	public static final String BROKEN_HEART = "/:break";
	public static final String CAKE = "/:cake";
	public static final String LIGHTNING = "/:li";
	public static final String BOMB = "/:bome";
	public static final String KNIFE = "/:kn";
	public static final String SHHH = "/::X";
	public static final String SLEEPING = "/::Z";
	public static final String SOB = "/::'(";
	
	/**
	 * Shared factory that getSmiledText uses to turn any CharSequence into a Spannable that can
	 * hold ImageSpans.
	 */
	private static final Spannable.Factory spannableFactory = Spannable.Factory
			.getInstance();

	/**
	 * Maps each compiled emoticon pattern to the image resource drawn in its place. Pattern does
	 * not override equals or hashCode, so keys are distinct by identity, and HashMap iteration
	 * order is unspecified; addSmiles therefore cannot rely on the order the static block lists
	 * them.
	 */
	private static final Map<Pattern, Integer> emoticons = new HashMap<Pattern, Integer>();

	// emoticon text -> image resource id
	static {
		// Runs once when the class loads; addPattern is called only from here.
		addPattern(emoticons, SMILE, 2130903067);
		addPattern(emoticons, SWEAT, 2130903068);
		addPattern(emoticons, BLUSH, 2130903079);
		addPattern(emoticons, STARE, 2130903090);
		addPattern(emoticons, COOL, 2130903101);
		addPattern(emoticons, SAD, 2130903112);
		addPattern(emoticons, BLUSHING, 2130903123);
		addPattern(emoticons, SHHH, 2130903134);
		addPattern(emoticons, SLEEPING, 2130903137);
		addPattern(emoticons, SOB, 2130903138);
		addPattern(emoticons, BLANK_FACE, 2130903069);
		addPattern(emoticons, SHOCKED_AT, 2130903070);
		addPattern(emoticons, TONGUE, 2130903071);
		addPattern(emoticons, GRIN, 2130903072);
		addPattern(emoticons, SURPRISED, 2130903073);
		addPattern(emoticons, FROWN, 2130903074);
		addPattern(emoticons, PLUS_ONE, 2130903075);
		addPattern(emoticons, SLEEPY, 2130903076);
		addPattern(emoticons, CRY_LOUD, 2130903077);
		addPattern(emoticons, TIRED, 2130903078);
		addPattern(emoticons, PIG_PRAYER, 2130903080);
		addPattern(emoticons, GRIN_HEAD, 2130903081);
		addPattern(emoticons, THUMBS_DOWN, 2130903082);
		addPattern(emoticons, PIG_LOOK, 2130903083);
		addPattern(emoticons, HUG, 2130903084);
		addPattern(emoticons, SLEEP_FACE, 2130903085);
		addPattern(emoticons, SCARED, 2130903086);
		addPattern(emoticons, HAPPY_DROOL, 2130903087);
		addPattern(emoticons, SMIRK, 2130903088);
		addPattern(emoticons, BIG_GRIN, 2130903089);
		addPattern(emoticons, FLOWER_FACE, 2130903091);
		addPattern(emoticons, WORRIED, 2130903092);
		addPattern(emoticons, QUESTION, 2130903093);
		addPattern(emoticons, SHUSH, 2130903094);
		addPattern(emoticons, DIZZY_EYES, 2130903095);
		addPattern(emoticons, BOSS_NOD, 2130903096);
		addPattern(emoticons, SKULL_FACE, 2130903097);
		addPattern(emoticons, ALERT, 2130903098);
		addPattern(emoticons, CROSS_EYES, 2130903099);
		addPattern(emoticons, GOODBYE, 2130903100);
		addPattern(emoticons, WIPE_SWEAT, 2130903102);
		addPattern(emoticons, DIG, 2130903103);
		addPattern(emoticons, CLAP, 2130903104);
		addPattern(emoticons, ANNOYED, 2130903105);
		addPattern(emoticons, COOL_GLASSES, 2130903106);
		addPattern(emoticons, ANGRY_SHOUT, 2130903107);
		addPattern(emoticons, GRUMBLE, 2130903108);
		addPattern(emoticons, YAWN, 2130903109);
		addPattern(emoticons, SMUG, 2130903110);
		addPattern(emoticons, SAD_TONGUE, 2130903111);
		addPattern(emoticons, TEARS, 2130903113);
		addPattern(emoticons, SHUT_MOUTH, 2130903114);
		addPattern(emoticons, KISS, 2130903115);
		addPattern(emoticons, SWEAR, 2130903116);
		addPattern(emoticons, DEVIL_WINK, 2130903117);
		addPattern(emoticons, PUNCH, 2130903118);
		addPattern(emoticons, WAVE, 2130903119);
		addPattern(emoticons, BEER, 2130903120);
		addPattern(emoticons, BASKETBALL, 2130903121);
		addPattern(emoticons, EYES_WIDE, 2130903122);
		addPattern(emoticons, COFFEE, 2130903124);
		addPattern(emoticons, EAT, 2130903125);
		addPattern(emoticons, PIG, 2130903126);
		addPattern(emoticons, ROSE, 2130903127);
		addPattern(emoticons, FADE, 2130903128);
		addPattern(emoticons, SHOW_LOVE, 2130903129);
		addPattern(emoticons, HEART, 2130903130);
		addPattern(emoticons, BROKEN_HEART, 2130903131);
		addPattern(emoticons, CAKE, 2130903132);
		addPattern(emoticons, LIGHTNING, 2130903133);
		addPattern(emoticons, BOMB, 2130903135);
		addPattern(emoticons, KNIFE, 2130903136);
	}

	/**
	 * Adds one entry; the resource int is kept as given and only read back when an ImageSpan is
	 * built.
	 */
	private static void addPattern(Map<Pattern, Integer> map, String smile,
			int resource) {
		// Quoting is required because many codes hold regex metacharacters: compiled raw, "/::)"
		// has an unmatched ")" and would throw PatternSyntaxException while the class initializes,
		// making every use of the class fail.
		map.put(Pattern.compile(Pattern.quote(smile)), resource);
	}

	/**
	 * replace smile
	 * 
	 * @param context
	 * @param spannable
	 * @return
	 */
	public static boolean addSmiles(Context context, Spannable spannable) {
		// Becomes true when at least one ImageSpan is added; a match skipped because of an
		// overlapping span does not count.
		boolean hasChanges = false;
		for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
			// Each pattern scans the whole text on its own, so ranges already covered by spans
			// from patterns tried earlier are handled by the span check below rather than by
			// skipping text.
			Matcher matcher = entry.getKey().matcher(spannable);
			while (matcher.find()) {
				// Spans lying wholly inside the current match are replaced by the new one; if any
				// ImageSpan reaches outside the match, the match is left alone so a larger image
				// already there is not cut apart. Example: for a match at 0–5, a span at 1–4 is
				// removed and the match is drawn, while a span at 3–8 makes it skip.
				boolean set = true;
				for (ImageSpan span : spannable.getSpans(matcher.start(),
						matcher.end(), ImageSpan.class))
					if (spannable.getSpanStart(span) >= matcher.start()
							&& spannable.getSpanEnd(span) <= matcher.end())
						spannable.removeSpan(span);
					else {
						// Stop at the first span that sticks out of the match; this match then
						// gets no image.
						set = false;
						break;
					}
				if (set) {
					hasChanges = true;
					// SPAN_EXCLUSIVE_EXCLUSIVE keeps text later typed at either edge of the code
					// from being pulled into the image span.
					spannable.setSpan(
							new ImageSpan(context, entry.getValue()),
							matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return hasChanges;
	}
	
	/**
	 * 是否包含key
	 * @param key
	 * @return
	 */
	public static boolean containsKey(String key){
		
		// True as soon as any emoticon code appears anywhere in key, not only when key equals a
		// code: "hi /::)" gives true. An empty key matches no pattern and gives false.
		boolean b = false;
		for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
			Matcher matcher = entry.getKey().matcher(key);
			if(matcher.find()){
				b = true;
				break;
			}
		}
		
		return b;
	}

	/**
	 * Wraps text in a new Spannable so even a plain String can take spans, then adds the images;
	 * the result of addSmiles is dropped, so text without codes comes back as a Spannable with no
	 * images.
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = spannableFactory.newSpannable(text);
		addSmiles(context, spannable);
		return spannable;
	}
}
