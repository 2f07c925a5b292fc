/*
 * Holds the app's global settings as public static fields that the rest of the app reads and
 * writes directly, with no instance ever created. Fields with initializers get their values when
 * the class is first loaded, in declaration order. So shareMessage copies appName's value at that
 * moment and keeps it even if appName changes later. Three parallel arrays describe a list of
 * promoted collage apps entry by entry. The two theme colors also have static getter and setter
 * pairs, which touch the same fields callers can reach directly.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;

import com.valvitix.birthdayphotopostercollage.R;
import com.valvitix.birthdayphotopostercollage.utilsFiles.PreferenceManager;

/**
 * Every member is static, so one set of values is shared by the whole process and a write from one
 * screen is seen by all others.
 */
public class AppConfig {

	/**
	 * Company/App Info
	 */
	public static String appName = "Birthday Photo Poster Collage";
	public static String appTitle = "Birthday Photo Poster Collage";
	/**
	 * Fields without an initializer start as null for strings and objects, 0 for ints and false
	 * for booleans until code elsewhere assigns them.
	 */
	public static String sponsorName;
	public static String sponsorUrl;
	public static String collagePath;
	public static String developerUrl = "https://play.google.com/store/apps/developer?id=acmestudio";
	public static String feedbackEmail;

	public static String whatsNew;


	/**
	 * Social Links
	 */
	public static String shareMessage = "Hey!Check Out "+ appName +". This app allows you to create " +
			"fresh,beautiful and stylish photo collages with photo editing functionality. ";
	public static String shareSubject;

	/**
	 * Both stay 0 until assigned, so a grid sized from them alone would have no cells.
	 */
	public static int gridColumns;
	public static int gridRows;

	public static String contactEmail;

	public static boolean isFreeVersion;

	public static String licenseKey;
	public static String licenseUrl;


	public static boolean useBackgroundColor;

	public static String appVersionName;

	/**
	 * Null until assigned, and nothing in this class loads it from fontPath. The fontPath value
	 * names a single relative .otf file, not a folder.
	 */
	public static Typeface appTypeface;

	/**
	 * Display labels for the promoted apps, where the \n in each label splits it over two lines in
	 * a multi-line text view. Entry k goes with collageIcons[k] and collageStoreLinks[k], and all
	 * three arrays hold 39 entries in the same order. Adding, removing or reordering an app must
	 * therefore be done in all three at once.
	 */
	public static String [] collageNames = {

			"Acmestudio-Pic \nCollage & Editor",

			"Name On \nAnniversary Pics",
			"Name On \nBirtday Card",
			"Name On \nBeach Pics",
			"Name On \nGoodMorning Pics",
			"Name On \nGetWellSoon Pic",
			"Name On \nFriendship Pics",
			"Name On \nDoll Pics",
			"Name on \n3d Anniversary Cake",
			"Name On \n3d Birthday Cake",
			"3d Name On \nAnniversary Cake ",
			"Name On \nAttitude Pics",
			"Name On \nIMissYou Pics",
			"Name On \nAlphabet Pics" ,
			"Name On \nCouple Pics",
			"Name On \nDayWishes Pics",

			"Pip Mag \nPhoto Editor",
			"3d Name on \nBirthday Cake",
			"Photo On\nBirthday Cake",
			"Photo On\nCake Frame",
			"Birthday Photo \nOn Cake",
			"Happy Birthday \nPip Camera",
			"Birthday \nPip Frames",
			"BirthDay \nPhoto Editor",
			"3d BirthDay \nPhoto Frame",
			"Happy BirthDay \nPhoto Frame",
			"BirthDay \nFrames",
			"BirthDay Photo\nFrame Wishes",
			"Happy BirthDay \nFrames",
			"BirthDay \nGreetings Card",
			"BirthDay Cake\nPhoto Frames",

			"Cute Girls \nPhoto Collage",
			"Love Photo \nCollage",
			"Photo Collage \nFrames",
			"Creative Photo \nCollage",
			"Photo Art \nFrame",
			"Birthday Collage",
			"Happy Birthday \nPhoto Collage",
			"Birthday Photo \nPoster Collage",

	};

	/**
	 * Drawable resource ids, one per label at the same index. For example, index 17 pairs the
	 * label "3d Name on Birthday Cake" with R.drawable.images17 and with the eighteenth store link
	 * below.
	 */
	public static int [] collageIcons = {

			R.drawable.images0,

			R.drawable.images1,
			R.drawable.images2,
			R.drawable.images3,
			R.drawable.images4,
			R.drawable.images5,
			R.drawable.images6,
			R.drawable.images7,
			R.drawable.images8,
			R.drawable.images9,
			R.drawable.images10,
			R.drawable.images11,
			R.drawable.images12,
			R.drawable.images13,
			R.drawable.images14,
			R.drawable.images15,

			R.drawable.images16,
			R.drawable.images17,
			R.drawable.images18,
			R.drawable.images19,
			R.drawable.images20,
			R.drawable.images21,
			R.drawable.images22,
			R.drawable.images23,
			R.drawable.images24,
			R.drawable.images25,
			R.drawable.images26,
			R.drawable.images27,
			R.drawable.images28,
			R.drawable.images29,
			R.drawable.images30,

			R.drawable.images31,
			R.drawable.images32,
			R.drawable.images33,
			R.drawable.images34,
			R.drawable.images35,
			R.drawable.images36,
			R.drawable.images37,
			R.drawable.images38,
	};

	/**
	 * Store page links, indexed like the two arrays above. If the lengths ever differ, a lookup
	 * with the same index throws ArrayIndexOutOfBoundsException on the shorter array.
	 */
	public static String [] collageStoreLinks = {

			"https://play.google.com/store/apps/details?id=com.acmestudio.acmestudiopiccollageandeditor",

			"https://play.google.com/store/apps/details?id=com.acmestudio.nameonanniversarypics",
			"https://play.google.com/store/apps/details?id=com.acmestudio.nameonbirthdaycard",
			"https://play.google.com/store/apps/details?id=com.acmestudio.nameonbeachpics",
			"https://play.google.com/store/apps/details?id=com.acmestudio.nameongoodmorningpics",
			"https://play.google.com/store/apps/details?id=com.acmestudio.nameongetwellsoonpics",
			"https://play.google.com/store/apps/details?id=com.acmestudio.nameonfriendshippics",
			"https://play.google.com/store/apps/details?id=com.acmestudio.nameondollpics",
			"https://play.google.com/store/apps/details?id=com.acmestudio.nameon3danniversarycake",
			"https://play.google.com/store/apps/details?id=com.acmestudio.nameon3dbirthdaycake",
			"https://play.google.com/store/apps/details?id=com.acmestudio.threednameonanniversarycake",
			"https://play.google.com/store/apps/details?id=com.acmestudio.nameonattiudepics",
			"https://play.google.com/store/apps/details?id=com.acmestudio.nameonimissyoupics",
			"https://play.google.com/store/apps/details?id=com.acmestudio.nameonalphabetpics",
			"https://play.google.com/store/apps/details?id=com.acmestudio.nameoncouplepics",
			"https://play.google.com/store/apps/details?id=com.acmestudio.nameondaywishespics",

			"https://play.google.com/store/apps/details?id=com.acmestudio.pipmagphotoeditor",
			"https://play.google.com/store/apps/details?id=com.acmestudio.threednameonbirthdaycake",
			"https://play.google.com/store/apps/details?id=com.acmegreetings.photoonbirthdaycake",
			"https://play.google.com/store/apps/details?id=com.acmegreetings.photoonbirthdaycakeframe",
			"https://play.google.com/store/apps/details?id=com.acmegreetings.birthdayphotooncake",
			"https://play.google.com/store/apps/details?id=com.acmegreetings.happybirthdaypipcamera",
			"https://play.google.com/store/apps/details?id=com.acmegreetings.birthdaypipframes",
			"https://play.google.com/store/apps/details?id=com.acmegreetings.birthdayphotoeditor",
			"https://play.google.com/store/apps/details?id=acme.greetings.threedbirthdayphotoframe",
			"https://play.google.com/store/apps/details?id=com.acmegreetings.happybirthdayphotoframe",
			"https://play.google.com/store/apps/details?id=acme.greetings.birthdayframes",
			"https://play.google.com/store/apps/details?id=acme.greetings.birthdayphotoframewishes",
			"https://play.google.com/store/apps/details?id=acme.greetings.happybirthdayframes",
			"https://play.google.com/store/apps/details?id=acme.greetings.birthdaygreetingcard",
			"https://play.google.com/store/apps/details?id=acme.greetings.birthdaycakephotoframes",

			"https://play.google.com/store/apps/details?id=com.acmestudio.cutegirlsphotocollage",
			"https://play.google.com/store/apps/details?id=com.acmestudio.lovephotocollage",
			"https://play.google.com/store/apps/details?id=com.acmestudio.photocollageframes",
			"https://play.google.com/store/apps/details?id=com.acmestudio.creativephotocollage",
			"https://play.google.com/store/apps/details?id=com.acmestudio.photoartframe",
			"https://play.google.com/store/apps/details?id=com.acmestudio.birthdaycollage",
			"https://play.google.com/store/apps/details?id=com.acmestudio.happybirthdayphotocollage",
			"https://play.google.com/store/apps/details?id=com.acmestudio.birthdayphotopostercollage",

	};

	/**
	 * The current fonts folder path
	 */
	public static String fontPath = "fonts/FallingSky.otf";


	/**
	 * Theme colors
	 */
	public static int textColor = Color.RED;
	/**
	 * Color.TRANSPARENT has zero alpha, so a background drawn from this default shows nothing.
	 * textColor above starts as opaque red.
	 */
	public static int backgroundColor = Color.TRANSPARENT;

	/**
	 * Returns whatever was stored last, whether through the setter or by a direct write to the
	 * public field, since both use the same static.
	 */
	public static int getTextColor() {
		return AppConfig.textColor;
	}

	/**
	 * Replaces the color for every reader in the process. There is no range check, so any ARGB int
	 * is accepted as given.
	 */
	public static void setTextColor(int textColor) {
		AppConfig.textColor = textColor;
	}

	public static int getBackgroundColor() {
		return AppConfig.backgroundColor;
	}

	/**
	 * Same shared-static behavior as setTextColor: the new value is seen by all readers at once.
	 */
	public static void setBackgroundColor(int backgroundColor) {
		AppConfig.backgroundColor = backgroundColor;
	}

	public static String privacyPolicyUrl = "http://policy.acmestudio.example/privacy-policy.html";
	/**
	 * Built once when the class is first loaded, by appending the stored package name to the store
	 * details address. Later changes to the stored name do not update it, and a null name would be
	 * appended as the text "null" by string concatenation.
	 */
	public static String appStoreUrl = "https://play.google.com/store/apps/details?id=" +PreferenceManager.getStoredPackageName();

}
