/*
 * Runs a phrase dictionary for seven languages as a MIDlet on the com.siemens.mp extensions. The
 * constructor reads seven 46-string language tables and the phone-locale interface text. startApp
 * then opens the DictionaryStore, reads four saved settings and builds the shared lists, forms and
 * alerts. After that, showScreen swaps those widgets by a numeric screen id. Both commandAction
 * methods dispatch on the command object and on screen_to_show, the id last shown, so each handler
 * acts according to the screen it came from. Because the screens reuse the same static widgets,
 * each transition first strips commands with removeAllCommands, and the next showScreen case adds
 * its own again.
 */
package com.velrerix.SurvivalDictionary;

import com.siemens.mp.game.Light;
import com.siemens.mp.lcdui.Form;
import com.siemens.mp.lcdui.KeyDispatcher;
import com.siemens.mp.lcdui.XList;
import com.siemens.mp.lcdui.XListConfig;
import com.siemens.mp.lcdui.XListStateListener;
import com.siemens.mp.resource.Resource;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/**
 * Acts as the listener for displayable commands, for item commands on the two language choice
 * groups and for highlight changes in the options XList. All three callbacks therefore read and
 * write the same screen and selection fields declared below.
 */
public class SurvivalDictionary extends MIDlet implements CommandListener, XListStateListener,  ItemCommandListener{

//Strings & Status Flags

	private static String [] ui_strings=new String[46];
	/**
	 * Holds the text table of the current input language dic_in, copied from one lang_ table by
	 * loadLanguage. The phrasebook screens take their titles, labels and notices from it.
	 * ui_strings, just above, holds the interface text chosen once from the phone locale in the
	 * constructor.
	 */
	private static String [] strings=new String[46];
	/**
	 * Replaced by myDB.getNumberStrings(dic_out) on screen 10. Entry 0 is shown under the
	 * output-language heading, and each later entry becomes one form row followed by the separator
	 * image.
	 */
	private static String [] numberLines=new String[30];
	/**
	 * Replaced by myDB.getColourStrings(dic_out) on screen 11. Entry k, for k from 1, is drawn
	 * after swatch pics[k-1]. With eleven swatches, the returned array can hold at most twelve
	 * entries without running past pics.
	 */
	private static String [] colourLines=new String[12];
	/**
	 * Record count read when the phrasebook row of the main list is selected. If that read throws,
	 * the value from the previous read decides between the phrasebook list (screen 14) and the
	 * empty-phrasebook screen (screen 12).
	 */
	private static int count;
	/**
	 * Row of the phrasebook list l3 that is being viewed, edited or deleted. It is passed to
	 * loadRecord, updateRecord and deleteRecord, and narrowed to a byte for the last two.
	 */
	private static int selwrd;
	/**
	 * When true, showScreen(17) refills the edit fields from e_entry instead of reloading the
	 * stored record. Text typed before a notice or a discard confirmation is kept this way.
	 * showScreen(17) clears the flag after reading it, and every save or discard clears it too.
	 */
	private static boolean eflag=false;
	/**
	 * True only until the first showScreen(1). showDesignItems has already filled l1, so that
	 * first call skips rebuilding it. Each later call rebuilds l1, so category names follow a
	 * change of input language.
	 */
	private static boolean flag=true;

	private static Image aboutPic;
	private static ImageItem aboutPicItem=null;
	/**
	 * Headline and list icons in main-list order: 0 to 9 for the categories, 10 for the numbers
	 * screen, 11 for the colours screen and 12 for the personal phrasebook.
	 */
	private Image[] images= new Image[13];
	private Image pic;
    /**
     * Colour swatches placed before the colour words on screen 11, one per row after the heading
     * row.
     */
    private Image[] pics=new Image[11];
    /**
     * Separator image appended between rows; screens 10, 11 and 15 each load it again before
     * building their form.
     */
    private Image line=null;

	/**
	 * f0 to f6 are the seven phrasebook fields, shared by the add form (screen 13) and the edit
	 * form (screen 17) and labelled item1 to item7. A save needs the field at position dic_in to
	 * be non-blank after trimming.
	 */
	private TextField f0;
	private TextField f1;
	private TextField f2;
	private TextField f4;
	private TextField f3;
    private TextField f5;
    private TextField f6;

/**
 * Snapshot of f0 to f6 taken when the edit form is left by Back or by a save with a blank required
 * field. showScreen(17) reads it back while eflag is set.
 */
private static String[] e_entry=new String[7];
//Strings For Languages

    private static final String [] lang_en=new String[46];
	/**
	 * Each lang_ table receives 46 strings from its .lng resource in the constructor. loadLanguage
	 * copies one whole table into strings according to dic_in.
	 */
	private static final String [] lang_de=new String[46];
	private static final String [] lang_es=new String[46];
	private static final String [] lang_fr=new String[46];
	private static final String [] lang_it=new String[46];
	private static final String [] lang_pt=new String[46];
	private static final String [] lang_ru=new String[46];

    //General Switches
    private byte screen_to_show=-1;
    /**
     * Main-list row selected last, put back as the selection each time screen 1 is rebuilt.
     */
    private static byte select=0;
    /**
     * Phrasebook-list row put back as the selection when l3 is rebuilt. After a delete it moves to
     * the row above the removed one, or stays at 0.
     */
    private static byte selselect=0;
    /**
     * Tells the shared language picker l5 which choice group it edits: 1 means the input language
     * in c1 and 2 the output language in c2. The Change item command sets it.
     */
    private byte sublist_type=-1;

	/**
	 * Selected main-list row: 0 to 9 picks a category and 10 the personal phrasebook. It indexes
	 * categories and images for headlines and is passed to the store as the category.
	 */
	private byte mainlistselect=0;
	/**
	 * Selected phrase in the open category. It is passed as the phrase index to myDB.getString and
	 * restored on l2. Selecting a new category on the main list resets it to 0.
	 */
	private byte sublistselect=0;
	/**
	 * Return target and mode flag. Screen 6 and Apply go back to the screen it names. Screens 16
	 * and 19, and the Yes handler, treat 13 as adding a new entry and 17 as editing an existing
	 * one.
	 */
	private byte from=-1;
	//Saved Settings
    private byte sound=0;
	/**
	 * The saved settings match store slots 0 to 3 in the order sound, light, dic_in, dic_out.
	 * sound and light are 0 or 1. The language values follow the order used by loadLanguage: 0 en,
	 * 1 de, 2 fr, 3 pt, 4 it, 5 es and 6 ru.
	 */
	private byte light=0;
	private byte dic_in=0;
	/**
	 * The defaults 0 and 1 start input and output on different languages until startApp replaces
	 * them with the stored settings.
	 */
	private byte dic_out=1;
	//--------------------------------------------------------ALL DESIGN ITEMS
	private static final Form myform = new Form(null);
	/**
	 * Quit confirmation alert shown as screen 9. Yes ends the MIDlet, while No and Back return to
	 * the main list.
	 */
	private static final Alert a5 = new Alert(null);
	/**
	 * Notice alert reused by screens 16 and 18; only its text and title change between them.
	 */
	private static final Alert noticeAlert = new Alert(null);
	private static final Spacer s0 = new Spacer(10, 10);
    private static final Spacer s1 = new Spacer(10, 10);
	private static final StringItem sistringitem2 = new StringItem(null, null);
	private static final StringItem sistringitem = new StringItem(null, null);
	/**
	 * Popup for the input language. Its rows are ui_strings 1 to 7 in language order, so its
	 * selected index is the dic_in value.
	 */
	private static final ChoiceGroup  c1 = new ChoiceGroup("",Choice.POPUP);
	/**
	 * Popup for the output language, built like c1, so its selected index is the dic_out value.
	 */
	private static final ChoiceGroup c2 = new ChoiceGroup("",Choice.POPUP);
	private static final XListConfig listconfig = new XListConfig();
	/**
	 * Main list: ten category rows, then the phrasebook row at index 10.
	 */
	private static final List l1 =new List(null,Choice.IMPLICIT);
	/**
	 * Phrase list of the category chosen on l1, rebuilt by each showScreen(5).
	 */
	private static final List l2 =new List(null,Choice.IMPLICIT);
	/**
	 * Language picker shared by both choice groups. Its rows use the same language order, so its
	 * index is written directly into dic_in or dic_out.
	 */
	private static final List l5 =new List(null,Choice.IMPLICIT);
	/**
	 * Options list with multiple selection. Row 0 is the sound switch and row 1 the light switch;
	 * both are read back when Ok is pressed on screen 2.
	 */
	private static final XList  l4 =new XList(null,Choice.MULTIPLE,listconfig);
	/**
	 * Personal phrasebook list, one row per stored record in store order.
	 */
	private static final List l3 =new List(null,Choice.IMPLICIT);
	/**
	 * detail1 to detail7 hold the seven values of one record on the detail view (screen 15). Each
	 * starts on a new line under its label item.
	 */
	private static final StringItem detail1 = new StringItem(null, null);
	private static final StringItem detail2 = new StringItem(null, null);
	private static final StringItem detail3 = new StringItem(null, null);
	private static final StringItem detail4 = new StringItem(null, null);
	private static final StringItem detail5 = new StringItem(null, null);
	private static final StringItem detail6 = new StringItem(null, null);
	private static final StringItem detail7 = new StringItem(null, null);
    /**
     * item1 to item7 are bold underlined labels, one per phrasebook field. They are shared by the
     * add, edit and detail screens.
     */
    private static  StringItem item1;
	private static  StringItem item2;
	private static  StringItem item3;
	private static  StringItem item4;
	private static  StringItem item5;
	private static  StringItem item6;
	private static  StringItem item7;
	/**
	 * sistringitem3 and sistringitem4 are headings that name the input and output language above
	 * the phrases on screens 7, 10 and 11.
	 */
	private static  StringItem  sistringitem3;
	private static  StringItem  sistringitem4;
	/**
	 * Centred hint shown on the empty-phrasebook screen, with text taken from strings[32].
	 */
	private static  StringItem  hint;
    /**
     * Icon passed to the com.siemens.mp Command constructor for the commands bound to the centre
     * key: Apply, Yes, Ok, Add and Save_entry.
     */
    private static char centerKeyIcon = Resource.getCenterKeyIcon(1);
    /**
     * Back alone is built here with an empty label. The other commands take their labels from
     * ui_strings and so are created in the constructor once that table is read.
     */
    private static Command Back = new Command("", Command.BACK, 1);
    private static com.siemens.mp.lcdui.Command Ok;
    private static Command Info;
    private static Command Options;
    private static Command About;
    private static Command Quit;
    private static Command Languages;
    private static Command View;
    private static com.siemens.mp.lcdui.Command Apply;
    private static Command Change;
    private static Command No;
    private static com.siemens.mp.lcdui.Command Yes;
    private static com.siemens.mp.lcdui.Command Add;
    private static Command View_entry;
    private static Command Edit;
    private static Command Delete;
    /**
     * Save_entry carries the same label as Apply but is a separate object. commandAction compares
     * commands by identity, so the two lead to different branches.
     */
    private static com.siemens.mp.lcdui.Command Save_entry;
    private static Command Phrasebook_help;

    /**
     * Row last highlighted in the options XList, reported by highlightStateChanged. The Change
     * command toggles this row.
     */
    private static byte highlightedindex=0;
    /**
     * Created once in startApp. While it is non-null, a later startApp skips the whole set-up
     * block.
     */
    private static DictionaryStore myDB;
    /**
     * Runs the splash screen during start-up. startApp joins it, and the No handler interrupts it.
     */
    public Thread loaderThread;
    /**
     * MIDI player for the start-up sound. It is created only when the sound setting is 1, and
     * destroyApp closes it.
     */
    private Player p;
	private static Display displ;
    /**
     * Displayable that was current before a transition, kept so that its commands can be stripped.
     * The key dispatchers set it through setPreviousScreen.
     */
    private static Displayable pntrToLastScreen;
	/**
	 * Number of phrases put on l2 for the open category. It is set from a fixed per-category table
	 * in showScreen(5) and must not exceed the length of the words array.
	 */
	private byte myl;
	/**
	 * Alert shared by the discard confirmation (screen 19) and the delete confirmation (screen
	 * 20). Its No and Yes commands are added once in showDesignItems.
	 */
	private static Alert a4 = new Alert(null);
	/**
	 * Names of the ten categories in the input language. They are read again whenever dic_in
	 * changes, so l1 and the screen titles follow it.
	 */
	private static String[] categories=new String[10];
	/**
	 * Phrases of the open category. Screens 10 and 11 use rows 16 and 17 of it as titles; those
	 * are the rows of category 0 that open them.
	 */
	private static String[] words=new String[27];
	/**
	 * Phrasebook row labels from loadHistory, read for as many rows as getRecordCount reports.
	 */
	private static String[] entries=new String[50];
	/**
	 * Seven values of one phrasebook record from loadRecord, read at indexes 0 to 6 by the detail
	 * and edit screens.
	 */
	private static String[] details=new String[6];

	/**
	 * Reads the language tables and the interface text before any command is built, because every
	 * command label below is taken from ui_strings.
	 */
	public SurvivalDictionary() {
		displ=Display.getDisplay(this);

		DataInputStream dis=null;
		DataInputStream dis1=null;
		DataInputStream dis2=null;
		DataInputStream dis3=null;
		DataInputStream dis4=null;
		DataInputStream dis5=null;
		DataInputStream dis6=null;
		// Opens all seven table streams at once; the loop below reads them in step, one string
		// from each stream per pass.
		dis=new DataInputStream((getClass().getResourceAsStream("/res/lang/en.lng")));
		dis1=new DataInputStream((getClass().getResourceAsStream("/res/lang/de.lng")));
		dis2=new DataInputStream((getClass().getResourceAsStream("/res/lang/fr.lng")));
		dis3=new DataInputStream((getClass().getResourceAsStream("/res/lang/pt.lng")));
		dis4=new DataInputStream((getClass().getResourceAsStream("/res/lang/it.lng")));
		dis5=new DataInputStream((getClass().getResourceAsStream("/res/lang/es.lng")));
		dis6=new DataInputStream((getClass().getResourceAsStream("/res/lang/ru.lng")));
		// Each readUTF reads a two-byte length and then that many bytes of modified UTF-8, so each
		// .lng file is a run of 46 such strings. Any exception ends the loop and is ignored.
		// Entries from the failing pass onward then stay null.
		try {
			int ctr=0;
			while (ctr<46)  {
				lang_en[ctr]=dis.readUTF();
				lang_de[ctr]=dis1.readUTF();
				lang_fr[ctr]=dis2.readUTF();
				lang_pt[ctr]=dis3.readUTF();
				lang_it[ctr]=dis4.readUTF();
				lang_es[ctr]=dis5.readUTF();
				lang_ru[ctr]=dis6.readUTF();

				ctr++;
			}
			dis.close();
			dis1.close();
			dis2.close();
			dis3.close();
			dis4.close();
			dis5.close();
			dis6.close();
		} catch (Exception e){}

		// Only the first two characters of the locale are compared. A value such as "de-DE"
		// becomes "de", and a value of two characters or fewer is compared unchanged.
		String ph_lang=System.getProperty("microedition.locale");
		if(ph_lang!=null&&ph_lang.length()>2) ph_lang=ph_lang.substring(0,2);
		DataInputStream dis22=null;
		try {
			String language="";
			// A null locale and any language without a table both fall back to the ru table.
			if(ph_lang==null)
			{
			 language="ru";
			 dis22=new DataInputStream(getClass().getResourceAsStream("/res/lang/ru.lng"));
			}
			else if(ph_lang.equals("de"))
		   	dis22=new DataInputStream(getClass().getResourceAsStream("/res/lang/de.lng"));
			else if(ph_lang.equals("fr"))
		   	dis22=new DataInputStream(getClass().getResourceAsStream("/res/lang/fr.lng"));

		   	else if(ph_lang.equals("pt"))
		   	dis22=new DataInputStream(getClass().getResourceAsStream("/res/lang/pt.lng"));

		   	else if(ph_lang.equals("it"))
		   	dis22=new DataInputStream(getClass().getResourceAsStream("/res/lang/it.lng"));

		    else if(ph_lang.equals("es"))
		   	dis22=new DataInputStream(getClass().getResourceAsStream("/res/lang/es.lng"));
			else if(ph_lang.equals("ru"))
		   	dis22=new DataInputStream(getClass().getResourceAsStream("/res/lang/ru.lng"));
			else if(ph_lang.equals("en"))
		   	dis22=new DataInputStream(getClass().getResourceAsStream("/res/lang/en.lng"));
			else
		   	dis22=new DataInputStream(getClass().getResourceAsStream("/res/lang/ru.lng"));

			// Reads the same 46-entry layout for the interface text. An IOException stops the loop
			// and leaves the remaining ui_strings entries null.
			int ctr=0;
				while (ctr<46) {
				ui_strings[ctr]=dis22.readUTF();
				ctr++;
			}
			dis22.close();
		} catch (IOException e) {
			}

		// Command type and priority decide how the phone places each command on soft keys or in
		// the menu. The com.siemens.mp variants also take centerKeyIcon, which binds them to the
		// centre key.
		Options = new Command(ui_strings[11], Command.SCREEN, 2);
		Info = new Command(ui_strings[10], Command.HELP, 2);
		About = new Command(ui_strings[12], Command.SCREEN, 3);
		Quit = new Command(ui_strings[13], Command.EXIT, 3);
		Languages = new Command(ui_strings[14], Command.SCREEN, 1);
		View = new Command(ui_strings[15], Command.SCREEN, 1);
		Apply=new com.siemens.mp.lcdui.Command(ui_strings[16], Command.SCREEN, 1,centerKeyIcon);
	    Change = new Command(ui_strings[17], Command.SCREEN, 2);
	    No = new com.siemens.mp.lcdui.Command(ui_strings[19], Command.SCREEN, 2);
	    Yes = new com.siemens.mp.lcdui.Command(ui_strings[18], Command.SCREEN,1,centerKeyIcon);
	    Ok = new com.siemens.mp.lcdui.Command(ui_strings[8],Command.OK,1,centerKeyIcon);
	    View_entry = new Command(ui_strings[34],Command.SCREEN,2);
	    Add = new com.siemens.mp.lcdui.Command(ui_strings[33],Command.SCREEN,2,centerKeyIcon);
	    Edit = new Command(ui_strings[35],Command.SCREEN,3);
	    Delete = new Command(ui_strings[36],Command.SCREEN,4);
	    Save_entry = new com.siemens.mp.lcdui.Command(ui_strings[16], Command.SCREEN, 1,centerKeyIcon);
	    Phrasebook_help = new Command(ui_strings[10], Command.SCREEN, 5);

		// Prepares the quit alert early; showDesignItems sets the same title, text and image again
		// together with its commands.
		a5.setTitle(ui_strings[13]);
		a5.setString(ui_strings[25]);
		// pic is the application icon used as headline on most screens. A load failure is ignored
		// here, and showDesignItems loads it again.
		try{ pic = Image.createImage("/res/images/icons/HDictionary.png");} catch (IOException e1) {}
		a5.setImage(pic);
   } //End of constructor()

//_--------------------------------------------------------------------------------MIDLET BASIC METHODS

		public void startApp() {
			// startApp can run again after a pause, so set-up happens only while myDB is null. A
			// failure anywhere in the store block shows ui_strings[27] and skips the rest of that
			// block, so any setting not yet read keeps its default.
			if(myDB==null) {
			try {myDB = new DictionaryStore(this);
				myDB.loadLanguages();
				// Slots 0 to 3 are the ones writeSetting updates later: 0 sound, 1 light, 2 input
				// language and 3 output language.
				sound=myDB.readSetting((byte)0);
				light=myDB.readSetting((byte)1);
				dic_in=myDB.readSetting((byte)2);
				dic_out=myDB.readSetting((byte)3);
				// loadLanguage runs after dic_in is read because it picks the table by that value.
				loadLanguage();} catch (Exception ex) {showMessage((byte)27);}
				//generate design items
				showDesignItems();
				// The splash thread starts after the widgets are built and is joined at the end.
				// The start-up sound and the light setting are applied while it runs, and screen 1
				// is shown only after it ends.
				loaderThread=new Thread(new SplashScreen(this));
				loaderThread.start();
            try {
			if (sound==1){
			    // Volume 50 is on the 0 to 100 scale of VolumeControl. Any media or other
			    // exception is ignored, so start-up goes on without sound.
			    p = Manager.createPlayer(getClass().getResourceAsStream("/res/audio/startup.mid"), "audio/midi");
				p.realize();
		 		VolumeControl vc = (VolumeControl) p.getControl("VolumeControl");
		        vc.setLevel(50);
			    p.start();}} catch (MediaException e) {} catch (Exception f) {}
	    	if(light==1) {
		  		Light.setLightOn();
		  		}
		  	else {
		  			Light.setLightOff();
		  		}
            	  // Blocks startApp until the splash thread finishes; an interrupt simply ends the
            	  // wait.
            	  try {loaderThread.join();}
            	   catch (InterruptedException e1) {}
               }
			// Logs free heap after start-up to the console.
			System.out.println("After start app:"+Runtime.getRuntime().freeMemory());
			// screen_to_show is -1 only before anything has been shown, so a later startApp does
			// not change the screen.
			if(screen_to_show==-1)
		 	  	showScreen(1);
		}//end of startApp()

		/**
		 * Builds the shared widgets and their command sets once at start-up. Everything runs in
		 * one try block, so a failure at any step, such as a missing image or a null store, skips
		 * all later steps and shows ui_strings[26].
		 */
		private void showDesignItems()	{

        	 // Icons load in main-list order so that images[i] can serve as the icon for l1 row i
        	 // and as the headline for category i.
        	 try {images[0] = Image.createImage("/res/images/icons/Oftenheardandsaid.png");
         	 		images[1] = Image.createImage("/res/images/icons/introducingyourself.png");
	      	 		images[2] = Image.createImage("/res/images/icons/DateandTime.png");
	    	 		images[3] = Image.createImage("/res/images/icons/Ontheway.png");
        	 		images[4] = Image.createImage("/res/images/icons/Hotel.png");
        	 		images[5] = Image.createImage("/res/images/icons/restaurant.png");
         	 		images[6] = Image.createImage("/res/images/icons/Places-of-interest.png");
           	 		images[7] = Image.createImage("/res/images/icons/Shoppingmoney.png");
         	 		images[8] = Image.createImage("/res/images/icons/Officecommunication.png");
         	 		images[9] = Image.createImage("/res/images/icons/General-assistance.png");
            	 	images[10] = Image.createImage("/res/images/icons/numbers.png");
            	 	images[11] = Image.createImage("/res/images/icons/colours.png");
            	 	images[12] = Image.createImage("/res/images/icons/personalphrasebook.png");

            	 	pics[0]= Image.createImage("/res/images/icons/blue.png");
            	 	pics[1]= Image.createImage("/res/images/icons/green.png");
            	 	pics[2]= Image.createImage("/res/images/icons/orange.png");
            	 	pics[3]= Image.createImage("/res/images/icons/red.png");
            	 	pics[4]= Image.createImage("/res/images/icons/yellow.png");
            	 	pics[5]= Image.createImage("/res/images/icons/black.png");
            	 	pics[6]= Image.createImage("/res/images/icons/purple.png");
            	 	pics[7]= Image.createImage("/res/images/icons/pink.png");
            	 	pics[8]= Image.createImage("/res/images/icons/white.png");
            	 	pics[9]= Image.createImage("/res/images/icons/brown.png");
            	 	pics[10]= Image.createImage("/res/images/icons/grey.png");

        	 		pic=Image.createImage("/res/images/icons/HDictionary.png");
        	 		aboutPic=Image.createImage("/res/images/logos/AboutUs.png");
        	 		// The string "About Us" is the alternate text the platform may show in place
        	 		// of the logo.
        	 		aboutPicItem = new ImageItem(null, aboutPic, 0, "About Us");

				// Command set for the phrasebook list. showScreen(14) adds it again, because every
				// transition strips it with removeAllCommands.
				l3.addCommand(Add);
				l3.addCommand(View_entry);
                l3.addCommand(Edit);
                l3.addCommand(Delete);
                l3.addCommand(Back);
                l3.setCommandListener(this);

			// setHeadlineIcon is the com.siemens.mp call that puts an image in the title bar of a
			// displayable.
			com.siemens.mp.lcdui.Displayable.setHeadlineIcon(l1, pic);
			l1.addCommand(Back);
			l1.addCommand(Languages);
			l1.addCommand(Options);
			l1.addCommand(Info);
            l1.addCommand(About);
            l1.addCommand(Quit);
			l1.setCommandListener(this);

			l2.addCommand(Back);
			l2.addCommand(Languages);
			l2.addCommand(View);
			l2.setCommandListener(this);

			com.siemens.mp.lcdui.Displayable.setHeadlineIcon(l4, pic);
			// The options list is filled once, so its row labels stay in the start-up interface
			// language.
			l4.setTitle(ui_strings[11]);
			l4.deleteAll();
		    l4.append(ui_strings[20],null);
			// Each tick follows its append because setSelectedIndex needs the row to exist. The
			// sound setting ticks row 0 and the light setting row 1.
			if (sound==1) l4.setSelectedIndex(0,true);
			l4.append(ui_strings[21],null);
			if (light==1) l4.setSelectedIndex(1,true);
			l4.addCommand(Back);
			l4.addCommand(Change);
		    l4.addCommand(Ok);
            l4.setCommandListener(this);
            l4.setXListStateListener(this);

			com.siemens.mp.lcdui.Displayable.setHeadlineIcon(l5, pic);
			// Languages are listed as ui_strings 1 to 7. Row i matches language i as numbered by
			// loadLanguage and lang(), so a picked index can be stored directly.
			l5.append(ui_strings[1],null);
			l5.append(ui_strings[2],null);
			l5.append(ui_strings[3],null);
			l5.append(ui_strings[4],null);
			l5.append(ui_strings[5],null);
			l5.append(ui_strings[6],null);
			l5.append(ui_strings[7],null);
			l5.addCommand(Back);
			l5.setCommandListener(this);

 			// Both choice groups are centred, labelled from ui_strings 22 and 23 and filled with
 			// the same seven language rows as l5.
 			c1.setLayout (Item.LAYOUT_CENTER);
 			c1.setLabel (ui_strings[22]);
			c1.append(ui_strings[1],null);
			c1.append(ui_strings[2],null);
			c1.append(ui_strings[3],null);
			c1.append(ui_strings[4],null);
			c1.append(ui_strings[5],null);
			c1.append(ui_strings[6],null);
			c1.append(ui_strings[7],null);
			// These are item commands, so they reach commandAction(Command, Item) with the choice
			// group as the item. That handler uses the item to tell the input and output language
			// apart.
			c1.addCommand(Apply);
			c1.addCommand(Change);
			c1.setItemCommandListener(this);

     		c2.setLayout (Item.LAYOUT_CENTER);
			c2.setLabel (ui_strings[23]);
			c2.append(ui_strings[1],null);
			c2.append(ui_strings[2],null);
			c2.append(ui_strings[3],null);
			c2.append(ui_strings[4],null);
			c2.append(ui_strings[5],null);
			c2.append(ui_strings[6],null);
			c2.append(ui_strings[7],null);
			c2.addCommand(Apply);
			c2.addCommand(Change);
			c2.setItemCommandListener(this);

			// The label items are created here rather than where they are declared. They get bold
			// underlined fonts so that labels stand apart from the plain detail values.
			item1 = new StringItem(null, null);
			item2 = new StringItem(null, null);
			item3 = new StringItem(null, null);
			item4 = new StringItem(null, null);
			item5 = new StringItem(null, null);
			item6 = new StringItem(null, null);
			item7 = new StringItem(null, null);
			sistringitem3 = new StringItem(null, null);
			sistringitem4 = new StringItem(null, null);
			hint= new StringItem(null, null);
            hint.setLayout(Item.LAYOUT_CENTER);
	  		sistringitem3.setLayout(Item.LAYOUT_LEFT);
	  		sistringitem4.setLayout(Item.LAYOUT_LEFT);
	  		sistringitem3.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD|Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM));
	  		sistringitem4.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD|Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM));
            item1.setLayout(Item.LAYOUT_NEWLINE_BEFORE|Item.LAYOUT_LEFT);
            item1.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD|Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM));
            item2.setLayout(Item.LAYOUT_NEWLINE_BEFORE|Item.LAYOUT_LEFT);
            item2.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD|Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM));
            item3.setLayout(Item.LAYOUT_NEWLINE_BEFORE|Item.LAYOUT_LEFT);
            item3.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD|Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM));
            item4.setLayout(Item.LAYOUT_NEWLINE_BEFORE|Item.LAYOUT_LEFT);
            item4.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD|Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM));
            item5.setLayout(Item.LAYOUT_NEWLINE_BEFORE|Item.LAYOUT_LEFT);
            item5.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD|Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM));
            item6.setLayout(Item.LAYOUT_NEWLINE_BEFORE|Item.LAYOUT_LEFT);
            item6.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD|Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM));
            item7.setLayout(Item.LAYOUT_NEWLINE_BEFORE|Item.LAYOUT_LEFT);
            item7.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD|Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM));
            // Each field accepts any input of up to 150 characters and starts empty.
            f0=new TextField(null,"",150,TextField.ANY);
            f1=new TextField(null,"",150,TextField.ANY);
            f2=new TextField(null,"",150,TextField.ANY);
            f3=new TextField(null,"",150,TextField.ANY);
            f4=new TextField(null,"",150,TextField.ANY);
            f5=new TextField(null,"",150,TextField.ANY);
            f6=new TextField(null,"",150,TextField.ANY);
   			// Detail values start on a new line so each sits under its own label on screen 15.
   			detail1.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
   			detail2.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
  			detail3.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
  			detail4.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
  			detail5.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
  			detail6.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
  			detail7.setLayout(Item.LAYOUT_NEWLINE_BEFORE);

    		// A timeout of -2 is the value of Alert.FOREVER, so the notice stays until one of its
    		// commands is chosen.
    		noticeAlert.setTitle(ui_strings[37]);
    		noticeAlert.addCommand(Ok);
    		noticeAlert.setTimeout(-2);
    		noticeAlert.setCommandListener(this);
    		a5.setTitle(ui_strings[13]);
	        a5.setString(ui_strings[25]);
	        // A null type gives the alerts no alert sound or type icon.
	        a5.setType(null);
	        a5.addCommand(No);
	        a5.addCommand(Yes);
	        a5.addCommand(Back);
			a5.setImage(pic);
    		a5.setCommandListener(this);
    		// a4 gets No and Yes only here. removeAllCommands never strips them, so they stay on
    		// a4 for both screens 19 and 20.
    		a4.setType(null);
    		a4.addCommand(No);
    		a4.addCommand(Yes);

    		myform.addCommand(Back);
            myform.setCommandListener(this);
			sistringitem2.setLayout(Item.LAYOUT_NEWLINE_AFTER|Item.LAYOUT_LEFT);
			sistringitem.setLayout(Item.LAYOUT_NEWLINE_BEFORE|Item.LAYOUT_LEFT);
			l2.addCommand(Languages);
			l2.addCommand(View);
			// Category names for the current input language; l1 below shows the first ten of them.
			categories=myDB.getCategoryNames(dic_in);
			    // Fills l1 on this first build only; flag is still true, which is why
			    // showScreen(1) then skips its own rebuild.
			    if(flag)
			    {
			    l1.deleteAll();
			    l1.addCommand(Back);
                l1.addCommand(Back);
			    l1.addCommand(Languages);
			    l1.addCommand(Options);
                l1.addCommand(Info);
                l1.addCommand(About);
                l1.addCommand(Quit);
                l1.setCommandListener(this);
			    l1.setTitle(ui_strings[0]);
			    // Exactly ten category rows are added, so getCategoryNames has to return at least
			    // ten names.
			    for( int i=0; i<10; i++) {
                    l1.append(categories[i],images[i]);
                       }
                    // The phrasebook row lands at index 10, the value the SELECT handler tests. If
                    // it cannot be appended, the error is ignored and l1 holds only the
                    // categories.
                    try {l1.append(strings[31],images[12]);} catch(Exception e){}
			    // Restores the main-list row chosen last, which is 0 at first start.
			    l1.setSelectedIndex(select, true);}
        	 	}
				catch (Exception e1) {showMessage((byte)26);}
	  }			//endof showDesignItems()

        public void pauseApp() {
        }

        /**
         * Closes the start-up player if one was created; nothing else is released.
         */
        public void destroyApp(boolean b) {
            if(p!=null) p.close();

        }

 /**
  * Switches to screen nextScreen. It sets screen_to_show first, so later commands know their
  * context, then refills the shared widgets, adds that screen's commands and makes it current.
  * Callers strip the previous screen's commands with removeAllCommands before calling. An id
  * without a case changes nothing.
  */
 public void showScreen(int nextScreen){
    	   		   switch (nextScreen) {
	      	 						     // Rebuilds l1 on every call after the first, with names
	      	 						     // from categories for the current input language and the
	      	 						     // saved selection restored.
	      	 						     case 1:screen_to_show=1;if(!flag)
                                         {l1.deleteAll();
                                         l1.addCommand(Back);
                                         l1.addCommand(Back);
                                         l1.addCommand(Languages);
                                         l1.addCommand(Options);
                                         l1.addCommand(Info);
                                         l1.addCommand(About);
                                         l1.addCommand(Quit);
                                         l1.setCommandListener(this);
							             l1.setTitle(ui_strings[0]);
							            for( int i=0; i<10; i++) {
							            l1.append(categories[i],images[i]);
							             }
							            try {l1.append(strings[31],images[12]);} catch(Exception e){}
							            l1.setSelectedIndex(select, true);}

	                                    // After the first display, flag stays false for the rest
	                                    // of the run.
	                                    if(flag) flag=false;
	                                    displ.setCurrent(l1);
	                         			break;
	           						// Resets the toggle target to row 0 until the XList reports a
	           						// highlight. Because l4 is not rebuilt, its ticks still show
	           						// the last saved or unsaved state.
	           						case 2:screen_to_show=2;	highlightedindex=0;
	                                  l4.addCommand(Back);
	                                  l4.addCommand(Change);
	                                  l4.addCommand(Ok);
	                                  l4.setCommandListener(this);
	                                  l4.setXListStateListener(this);
                                      displ.setCurrent(l4);

	                          		  break;
	           						// Info screen: the form holds only a spacer and the help text
	           						// ui_strings[24].
	           						case 3:screen_to_show=3;	myform.deleteAll();
	                                  com.siemens.mp.lcdui.Displayable.setHeadlineIcon(myform, pic);
                                      myform.setTitle(ui_strings[10]);
                                      myform.append(s0);
                                      myform.append(ui_strings[24]);
	                                  myform.addCommand(Ok);
	                                  myform.addCommand(Back);
	                                  myform.setCommandListener(this);
	                        		   displ.setCurrent(myform);
	                         		   // The com.siemens.mp KeyDispatcher sees key presses before
	                         		   // the form. Returning true consumes the key, and false lets
	                         		   // the form handle it. Here the two key actions clear the
	                         		   // form, strip commands from the current screen and go back
	                         		   // to the main list.
	                         		   try{myform.setKeyDispatcher(
                              new KeyDispatcher() {
                              	public boolean keyEvent(int keyCode){
                              	   // key actions 2 and 5 leave the page
                                   if (getMainForm().getKeyAction(keyCode) == 2
                                       || getMainForm().getKeyAction(keyCode) == 5) {
                             				getMainForm().deleteAll();
                    						setPreviousScreen(getDisplay().getCurrent());
   											removeAllCommandsFrom(SurvivalDictionary.this, getPreviousScreen());
                                            showScreen(1);
                                            return true;
                                        } else {
                                           return false;
                                        }
                              	}
                              });}catch(Exception e){}

	                                break;
	           						// About screen: shows only the logo item, added with the
	           						// com.siemens.mp appendStaticItem call.
	           						case 4:screen_to_show=4;	myform.deleteAll();
	                                  com.siemens.mp.lcdui.Displayable.setHeadlineIcon(myform, pic);
                                      myform.setTitle(ui_strings[12]);
                                      myform.appendStaticItem(aboutPicItem);
	                                  myform.addCommand(Ok);
	                                  myform.addCommand(Back);
	                                  myform.setCommandListener(this);
                                  	   displ.setCurrent(myform);
                                  	  try {
                                      myform.setKeyDispatcher(
                                     new KeyDispatcher() {
                                     public boolean keyEvent(int keyCode) {
                                     if (getMainForm().getKeyAction(keyCode) == 2
                                      || getMainForm().getKeyAction(keyCode) == 5) {
                                      getMainForm().deleteAll();
                                      setPreviousScreen(getDisplay().getCurrent());
                                     removeAllCommandsFrom(SurvivalDictionary.this, getPreviousScreen());
                                           showScreen(1);
                                                     return true;
                                                   } else {
                                                    return false;
                                                    }
                                             }
                                           });
                                           } catch (Exception e) {}

	                                break;
	    							// Phrase list of category mainlistselect. Setting from to 5
	    							// makes the language screen return here.
	    							case 5:
	                                        myform.deleteAll();
                                            screen_to_show=5;
                                            l2.deleteAll();
                                            l2.addCommand(Back);
	                                        l2.addCommand(Languages);
	                                        l2.addCommand(View);
	                                		l2.setCommandListener(this);
		                                    from=5;
	 	              	                   // Each case uses images[i] and categories[i] for i
	 	              	                   // equal to mainlistselect, so values 0 to 9 behave
	 	              	                   // alike. Any other value leaves the headline and title
	 	              	                   // unchanged.
	 	              	                   switch(mainlistselect)
	 	              	                {
	 	              	                  case 0:
	 	              	                	  com.siemens.mp.lcdui.Displayable.setHeadlineIcon(l2, images[0]);
	 	              	                	  l2.setTitle(categories[0]);
	 	              	                      break;
	 	              	                  case 1:
	 	              	                	  com.siemens.mp.lcdui.Displayable.setHeadlineIcon(l2, images[1]);
	 	              	                	  l2.setTitle(categories[1]);
	 	              	                      break;
	 	              	                  case 2:
	 	              	                	  com.siemens.mp.lcdui.Displayable.setHeadlineIcon(l2, images[2]);
	 	              	                	  l2.setTitle(categories[2]);
	 	              	                      break;
	 	              	                  case 3:
	 	              	                	  com.siemens.mp.lcdui.Displayable.setHeadlineIcon(l2, images[3]);
	 	              	                	  l2.setTitle(categories[3]);
	 	              	                      break;
	 	              	                  case 4:
	 	              	                	  com.siemens.mp.lcdui.Displayable.setHeadlineIcon(l2, images[4]);
	 	              	                	  l2.setTitle(categories[4]);
	 	              	                      break;
	 	              	                  case 5:
	 	              	                	  com.siemens.mp.lcdui.Displayable.setHeadlineIcon(l2, images[5]);
	 	              	                	  l2.setTitle(categories[5]);
	 	              	                      break;
	 	              	                  case 6:
	 	              	                	  com.siemens.mp.lcdui.Displayable.setHeadlineIcon(l2, images[6]);
	 	              	                	  l2.setTitle(categories[6]);
	 	              	                      break;
	 	              	                  case 7:
	 	              	                	  com.siemens.mp.lcdui.Displayable.setHeadlineIcon(l2, images[7]);
	 	              	                	  l2.setTitle(categories[7]);
	 	              	                      break;
	 	              	                  case 8:
	 	              	                	  com.siemens.mp.lcdui.Displayable.setHeadlineIcon(l2, images[8]);
	 	              	                	  l2.setTitle(categories[8]);
	 	              	                      break;
	 	              	                  case 9:
	 	              	                	  com.siemens.mp.lcdui.Displayable.setHeadlineIcon(l2, images[9]);
	 	              	                	  l2.setTitle(categories[9]);
	 	              	                      break;
	 	              	                    }try{
                                              // Drops the old phrase array before loading the next
                                              // one, and System.gc below asks for it to be
                                              // collected, which keeps peak memory lower on the
                                              // handset.
                                              words=null;

                                              // number of phrases in each category
                                              switch (mainlistselect){
                                              case 0:
                                              myl=18;
                                              break;

                                              case 1:
                                              myl=11;
                                              break;

                                              case 2:
                                              myl=15;
                                              break;

                                              case 3:
                                              myl=11;
                                              break;

                                              case 4:
                                              myl=11;
                                              break;

                                              case 5:
                                              myl=17;
                                              break;

                                              case 6:
                                              myl=12;
                                              break;

                                              case 7:
                                              myl=15;
                                              break;

                                              case 8:
                                              myl=7;
                                              break;

                                              case 9:
                                              myl=27;
                                              break;
                                              }

				                			  // Loads the phrases of this category in the input
				                			  // language. A failure shows ui_strings[30].
				                			  words=myDB.getCategoryStrings(mainlistselect,dic_in);
				                			  System.gc();
                                              }catch(Exception e){showMessage((byte)30);}

				                			  // Appends the first myl phrases and then restores
				                			  // sublistselect. That index must stay below myl,
				                			  // which holds because it comes from l2 itself or is
				                			  // reset to 0 for a new category.
				                			  for(int i=0;i<myl;i++)
						                	  {
						                		    l2.append(words[i],null);
						                			}l2.setSelectedIndex(sublistselect, true);
		      	                		       displ.setCurrent(l2);
					        			    break;

	     									// Language screen. The key dispatcher is removed so
	     									// keys reach the choice groups, and their item
	     									// commands are added again because removeAllCommands
	     									// does not restore them.
	     									case 6:myform.setKeyDispatcher(null);
	     									      screen_to_show=6;
	                                              myform.deleteAll();
                                                  c1.addCommand(Apply);
                                                  c1.addCommand(Change);
                                                  c1.setItemCommandListener(this);
                                                  c2.addCommand(Apply);
                                                  c2.addCommand(Change);
                                                  c2.setItemCommandListener(this);
                            					  com.siemens.mp.lcdui.Displayable.setHeadlineIcon(myform, pic);
	                                              myform.setTitle(ui_strings[14]);
                                                  myform.append(c1);
                                                  myform.append(s0);
                                                  myform.append(c2);
	                                              myform.addCommand(Back);
	                                              myform.setCommandListener(this);
	                                              displ.setCurrent(myform);
				                                 break;

	         										// Translation screen: the same phrase row shown in
	         										// the input and output languages under their
	         										// headings.
	         										case 7:
				                                        screen_to_show=7;
				                                        myform.deleteAll();
	                        			                sistringitem2.setLayout(Item.LAYOUT_NEWLINE_BEFORE|Item.LAYOUT_NEWLINE_AFTER);
			                                            myform.addCommand(Ok);
			                                            myform.addCommand(Back);
			                                            myform.setCommandListener(this);
			                                            switch(mainlistselect)
			                	              	        {
	 				                	              	  case 0:
	 				                	              	com.siemens.mp.lcdui.Displayable.setHeadlineIcon(myform, images[0]);
	 				                	              	  myform.setTitle(categories[0]);
	 				                	                      break;
	 				                	              	  case 1:
	 				                	              	com.siemens.mp.lcdui.Displayable.setHeadlineIcon(myform, images[1]);
	 				                	              	  myform.setTitle(categories[1]);
	 				                	                      break;
	 				                	              	  case 2:
	 				                	              	com.siemens.mp.lcdui.Displayable.setHeadlineIcon(myform, images[2]);
	 				                	              	  myform.setTitle(categories[2]);
	 				                	                      break;
	 				                	              	  case 3:
	 				                	              	com.siemens.mp.lcdui.Displayable.setHeadlineIcon(myform, images[3]);
	 				                	              	  myform.setTitle(categories[3]);
	 				                	                      break;
	 				                	              	  case 4:
	 				                	              	com.siemens.mp.lcdui.Displayable.setHeadlineIcon(myform, images[4]);
	 				                	              	  myform.setTitle(categories[4]);
	 				                	                      break;
	 				                	              	  case 5:
	 				                	              	com.siemens.mp.lcdui.Displayable.setHeadlineIcon(myform, images[5]);
	 				                	              	  myform.setTitle(categories[5]);
	 				                	                      break;
	 				                	              	  case 6:
	 				                	              	com.siemens.mp.lcdui.Displayable.setHeadlineIcon(myform, images[6]);
	 				                	              	  myform.setTitle(categories[6]);
	 				                	                      break;
	 				                	              	  case 7:
	 				                	              	com.siemens.mp.lcdui.Displayable.setHeadlineIcon(myform, images[7]);
	 				                	              	  myform.setTitle(categories[7]);
	 				                	                      break;
	 				                	              	  case 8:
	 				                	              	com.siemens.mp.lcdui.Displayable.setHeadlineIcon(myform, images[8]);
	 				                	              	  myform.setTitle(categories[8]);
	 				                	                      break;
	 				                	              	  case 9:
	 				                	              	com.siemens.mp.lcdui.Displayable.setHeadlineIcon(myform, images[9]);
	 				                	              	  myform.setTitle(categories[9]);
	 				                	                      break;
	 				                	                    }
	                    			                    // lang maps a language index to its ui_strings name;
	                    			                    // for example dic_in 3 gives ui_strings[4].
	                    			                    sistringitem3.setText(lang(dic_in));
	                    			                    sistringitem4.setText(lang(dic_out));
           				                               try {
			 	                                       // getString takes category, language and phrase
			 	                                       // index. The phrase index is the same for both
			 	                                       // calls, so both texts come from one phrase row.
			 	                                       sistringitem2.setText(myDB.getString(mainlistselect,dic_in,sublistselect));
			 	                                       sistringitem.setText(myDB.getString(mainlistselect,dic_out,sublistselect));
			                                           } catch (Exception e) {
				                                       showMessage((byte)30);
				                                                                         }
			 	                                        // The order is spacer, input heading, input phrase,
			 	                                        // spacer, output heading, output phrase.
			 	                                        myform.append(s0);
			 	                                        myform.append(sistringitem3);
				                                        myform.append(sistringitem2);
				                                        myform.append(s1);
				                                        myform.append(sistringitem4);
				                                        myform.append(sistringitem);
				                                        displ.setCurrent(myform);
				                                 // The two key actions return to the phrase list
				                                 // instead of the main list.
				                                 try{myform.setKeyDispatcher(
				                                  new KeyDispatcher() {
						                                  	public boolean keyEvent(int keyCode){
             				                         		 if (getMainForm().getKeyAction(keyCode) == 2
					                                         || getMainForm().getKeyAction(keyCode) == 5) {
						                             				getMainForm().deleteAll();
						                    						setPreviousScreen(getDisplay().getCurrent());
   																	removeAllCommandsFrom(SurvivalDictionary.this, getPreviousScreen());
                    			                                    showScreen(5);
                    			                                    return true;
    			                                                      } else {
				     			                                      return false;
				    		                                                  }

						                            	}
						                            });}catch(Exception e){}

				                                 break;

      	            							// Language picker. It preselects the row currently
      	            							// chosen in the choice group that opened it, as
      	            							// named by sublist_type.
      	            							case 8:screen_to_show=8;
      	            							       if (sublist_type==1) {
      	            							           l5.setTitle(ui_strings[22]);
      	            							           l5.setSelectedIndex(c1.getSelectedIndex(), true);
      	            							       } else {
      	            							           l5.setTitle(ui_strings[23]);
      	            							           l5.setSelectedIndex(c2.getSelectedIndex(), true);
      	            							       }
      	      			                               l5.addCommand(Back);
      	      			                               l5.setCommandListener(this);
      	      		                                   displ.setCurrent(l5);
				                                       break;

      	       	          								// Quit confirmation. Commands are added again each
      	       	          								// time because transitions strip Back from a5.
      	       	          								case 9:screen_to_show=9;
      	       	            								a5.setType(null);
    			                                             a5.addCommand(Yes);
    			                                             a5.addCommand(No);
      	       	            								a5.addCommand(Back);
      	       	            								a5.setCommandListener(this);
 			                                                displ.setCurrent(a5);
                                                 break;

                                            			// Numbers screen, opened from row 16 of category 0.
                                            			// It is titled with that phrase and shown only in
                                            			// the output language.
                                            			case 10:
                                            			        try{line=Image.createImage("/res/images/icons/greyline.png");}catch(IOException e){}
				                                                screen_to_show=10;
				                                                myform.deleteAll();
				                                                myform.addCommand(Ok);
				                                                myform.addCommand(Back);
				                     					        myform.setCommandListener(this);

				                                                myform.setTitle(words[16]);
				                                                com.siemens.mp.lcdui.Displayable.setHeadlineIcon(myform, images[10]);
 				                                                myform.setTitle(words[16]);
				                                                  sistringitem4.setText(lang(dic_out));
	                    		                                // Each store failure shows ui_strings[30];
	                    		                                // numberLines then keeps its previous contents.
	                    		                                try {numberLines=myDB.getNumberStrings(dic_out);} catch (Exception e1){showMessage((byte)30);}
               				                                    	try {sistringitem.setText(numberLines[0]);}catch(Exception e){showMessage((byte)30);}
               				                                    	myform.append(s0);
               				                                    	myform.append(sistringitem4);
               				                                    	myform.append(sistringitem);
			                                                        myform.append(line);
               				                                        // Row 0 is already shown as the heading, so the loop
               				                                        // starts at 1 and puts a separator after each row. A
               				                                        // 30-entry array gives 29 rows and 30 separators.
               				                                        for(int k=1;k<numberLines.length;)
               				                                        {
               				                                        myform.append(numberLines[k]);
               				                                        k++;
                                                                    myform.append(line);
               				                                        }
               				                                        displ.setCurrent(myform);
               				                                        try{myform.setKeyDispatcher(
               				                                        	new KeyDispatcher() {
               				                                        	public boolean keyEvent(int keyCode){
									                                         if (getMainForm().getKeyAction(keyCode) == 2
									                                         || getMainForm().getKeyAction(keyCode) == 5) {
								                             				getMainForm().deleteAll();
					                    						setPreviousScreen(getDisplay().getCurrent());
   																	removeAllCommandsFrom(SurvivalDictionary.this, getPreviousScreen());
               															showScreen(5);
               															return true;
             					                                     } else {
             					                                            return false;
             					                                            }
             					                                }
             					                                                });}catch(Exception e){}
             												break;

             												// Colours screen, opened from row 17 of category 0
             												// and built like the numbers screen, with one swatch
             												// per row.
             												case 11:
             												try{line=Image.createImage("/res/images/icons/greyline.png");}catch(IOException e){}
             												screen_to_show=11;
				                                    		myform.deleteAll();
			                                                myform.addCommand(Back);
			                                                myform.addCommand(Ok);
			                                                myform.setCommandListener(this);

			                                                com.siemens.mp.lcdui.Displayable.setHeadlineIcon(myform, images[11]);
      	                   		                            myform.setTitle(words[17]);
	                   		                                sistringitem4.setText(lang(dic_out));
	                   		                                try {
                                                                colourLines=myDB.getColourStrings(dic_out);
	                                                            } catch (Exception e) {showMessage((byte)30);}
                                                                sistringitem.setText(colourLines[0]);
                                                                myform.append(s0);
				      	                                        myform.append(sistringitem4);
                                                                myform.append(sistringitem);

				      	                                        myform.append(line);
                                                                // This local p shadows the player field and counts
                                                                // swatches one behind k: k = 1 uses pics[0] and k =
                                                                // 11 uses pics[10].
                                                                int p=0;
	                                                            for(int k=1;k<colourLines.length;)
				      	                                        {
	                                                                myform.append(pics[p]);
				      	                                        myform.append(colourLines[k]);
				      	                                        k++;
                                                                p=p+1;
				      	                                        myform.append(line);
				      	                                        }
	                                                            displ.setCurrent(myform);
	                                                         try{myform.setKeyDispatcher(
	                                                         	new KeyDispatcher() {
	                                                         	public boolean keyEvent(int keyCode){
									                                        if (getMainForm().getKeyAction(keyCode) == 2
									                                         || getMainForm().getKeyAction(keyCode) == 5) {
								                             				getMainForm().deleteAll();
					                    						setPreviousScreen(getDisplay().getCurrent());
   																	removeAllCommandsFrom(SurvivalDictionary.this, getPreviousScreen());
              																showScreen(5);
              																return true;
             					                                     } else {
             					                                            return false;
             					                                            }
            					                                }
            					                                                });}catch(Exception e){}

        							    					                 break;

	                                                 		 // Empty-phrasebook screen, reached when no records
	                                                 		 // exist. It clears the seven fields so the next add
	                                                 		 // starts blank and offers Add.
	                                                 		 case 12:
	                                                 		        screen_to_show=12;
	                                                 		        myform.deleteAll();
                                                                    myform.addCommand(Ok);
                                                                    myform.addCommand(Back);
                                                                    myform.addCommand(Add);
                                                                    myform.setCommandListener(this);
                                                                        f0.setString("");
                                                   						f1.setString("");
                                                 						f2.setString("");
                                                 						f4.setString("");
                                                						f3.setString("");
                                                						f5.setString("");
                                                						f6.setString("");

	                                                 		     // The two key actions return to the main list.
	                                                 		     try{myform.setKeyDispatcher(
														                  	new KeyDispatcher() {
														                  	public boolean keyEvent(int keyCode){

											                         			if (getMainForm().getKeyAction(keyCode) == 2
											                         			|| getMainForm().getKeyAction(keyCode) == 5) {
		                        												getMainForm().deleteAll();
             									                                setPreviousScreen(getDisplay().getCurrent());
   																				removeAllCommandsFrom(SurvivalDictionary.this, getPreviousScreen());
                                                         						showScreen(1);
        										                                return true;
             								                                     } else {
             								                                            return false;
             								                                            }

        						                                }
        						                                                });}catch(Exception e){}
                                                            com.siemens.mp.lcdui.Displayable.setHeadlineIcon(myform, images[12]);

				      	                                   myform.setTitle(strings[31])	;
			                                               myform.append(s0);
                                                           hint.setText(strings[32]);
				      	                                   myform.append(hint);
				      	                                    displ.setCurrent(myform);
	                                                        break;

	                                                // Add form. The key dispatcher is removed so keys
	                                                // reach the text fields. The fields are not cleared
	                                                // here, so returning from screen 16 or 19 keeps the
	                                                // typed text; screens 12 and 14 are the ones that
	                                                // clear them.
	                                                case 13:
    												 		 screen_to_show=13;
    												 		 from=13;
    												 		 myform.deleteAll();
    												 	     myform.setKeyDispatcher(null);
	                                                         myform.addCommand(Save_entry);
	                                                         myform.addCommand(Back);
	                                                         myform.setCommandListener(this);

	                                                         com.siemens.mp.lcdui.Displayable.setHeadlineIcon(myform, images[12]);
	                                                         myform.setTitle(strings[44]);
			                                                 myform.append(s0);
	                                                         item1.setText(strings[1]);
	                                                        	 item2.setText(strings[2]);
	                                                        	 item3.setText(strings[3]);
	                                                        	 item4.setText(strings[4]);
	                                                        	 item5.setText(strings[5]);
	                                                        	 item6.setText(strings[6]);
	                                                        	 item7.setText(strings[7]);
	                                                         myform.append(item1);
	                                                         myform.append(f0);
	                                                         myform.append(item2);
	                                                         myform.append(f1);
	                                                         myform.append(item3);
                                                     		 myform.append(f2);
                                               				 myform.append(item4);
                                               				 myform.append(f3);
                                              				 myform.append(item5);
                                               				 myform.append(f4);
                                               				 myform.append(item6);
														     myform.append(f5);
                                               				 myform.append(item7);
                                               				 myform.append(f6);

                                                         displ.setCurrent(myform);
                                                         // Moves focus to the first label so the form opens
                                                         // at its top.
                                                         displ.setCurrentItem(item1);
    		                                                             break;

											// screen_to_show still names the previous screen at
											// this point. Coming from the detail view, the
											// full-list notice or the help screen keeps l3 as it
											// is and only restores its commands. From any other
											// screen the list is rebuilt from the store.
											case 14:if(screen_to_show!=18&&screen_to_show!=15&&screen_to_show!=21) {
	        		                                screen_to_show=14;
													from=14;
	        		                                myform.deleteAll();
	        		                                myform.setKeyDispatcher(null);
	        		                                l3.deleteAll();
	        		                                l3.addCommand(Add);
	        		                                l3.addCommand(View_entry);
	        		                                l3.addCommand(Edit);
	        		                                l3.addCommand(Delete);
	        		                                l3.addCommand(Phrasebook_help);
	        		                                l3.addCommand(Back);
                                                    l3.setCommandListener(this);
                                                    f0.setString("");
                                                    f1.setString("");
                                                    f2.setString("");
                                                    f3.setString("");
                                                    f4.setString("");
                                                    f5.setString("");
                                                    f6.setString("");

        		                                l3.setTitle(strings[31]);
											    com.siemens.mp.lcdui.Displayable.setHeadlineIcon(l3, images[12]);
        		                                try {
				                                // Row labels for the phrasebook. A blank label is
				                                // shown as strings[40] so the row is still visible
				                                // and selectable.
				                                entries=myDB.loadHistory(mainlistselect,dic_in);
        		                                 // When the store holds no records, the function
        		                                 // records the current screen, strips its commands
        		                                 // and moves to the empty-phrasebook screen instead.
        		                                 if(myDB.getRecordCount()>0) {
												               for(int i=0;i<myDB.getRecordCount();i++){
            						           										   if(entries[i].equals("")) {
												               l3.append(strings[40],null);}
												               else
            						               					l3.append(entries[i],null);
                                                                       }
            						            // Puts back the saved row. selselect has to be below
            						            // the record count, which the delete handler keeps
            						            // by moving it up one row.
            						            l3.setSelectedIndex(selselect, true);
         					              		displ.setCurrent(l3);
           					              	    } else {
                    				          	pntrToLastScreen = displ.getCurrent();
                    						 	removeAllCommands(pntrToLastScreen);
                                                showScreen(12);}
      					              		} catch(Exception e) {
      				              		}

	        		                            break;
											}
	        		                            // Short path: l3 keeps its rows and selection, and
	        		                            // only the commands stripped on the way out are
	        		                            // added again.
	        		                            screen_to_show=14;
	        		                            from=14;
	        		                            myform.setKeyDispatcher(null);
	        		                            l3.addCommand(Add);
	        		                            l3.addCommand(View_entry);
	        		                            l3.addCommand(Edit);
	        		                            l3.addCommand(Delete);
	        		                            l3.addCommand(Phrasebook_help);
	        		                            l3.addCommand(Back);
	        		                            l3.setCommandListener(this);
	        		                            displ.setCurrent(l3);
	        		                            break;

				                 			// Detail view of record selwrd. Only the languages
				                 			// that have text are shown.
				                 			case 15:
				                	 		 screen_to_show=15;
				                             myform.deleteAll();
				                             myform.setKeyDispatcher(null);
			                                 myform.addCommand(Ok);
			                                 myform.addCommand(Back);
			                                 myform.setCommandListener(this);

       			                             com.siemens.mp.lcdui.Displayable.setHeadlineIcon(myform, images[12]);
                                             myform.setTitle(strings[31]);
                                              try{line=Image.createImage("/res/images/icons/greyline.png");}catch(IOException e){}

				                           try {
				                             // Loads the seven values of the selected record. On
				                             // failure, details keeps the previous record.
				                             details=myDB.loadRecord(selwrd);

                                               } catch (Exception e) {}

                                                String[] labels=new String[7];
                                                labels[0]=strings[1];
                                                labels[1]=strings[2];
                                                labels[2]=strings[3];
                                                labels[3]=strings[4];
                                                labels[4]=strings[5];
                                                labels[5]=strings[6];
                                                labels[6]=strings[7];
			                                    detail1.setText(details[0]);
				                                detail2.setText(details[1]);
				                                detail3.setText(details[2]);
				                                detail4.setText(details[3]);
				                                detail5.setText(details[4]);
				                                detail6.setText(details[5]);
				                                detail7.setText(details[6]);
                                                myform.append(s0);
                                            	// Each label and value pair is added only when the
                                            	// value is non-empty. For example, a record with
                                            	// text only in positions 0 and 2 shows two pairs.
                                            	if(details[0].length()>0) {item1.setText(strings[1]);
                                            	myform.append(item1);
                                            	myform.append(detail1);}
			                                    if(details[1].length()>0){item2.setText(strings[2]);
			                                    myform.append(item2);
                                            	myform.append(detail2);}
		                                        if(details[2].length()>0){item3.setText(strings[3]);
		                                        myform.append(item3);
				                                myform.append(detail3);}
      		                                    if(details[3].length()>0){item4.setText(strings[4]);
      		                                    myform.append(item4);
			                                    myform.append(detail4);}
      		                                    if(details[4].length()>0){item5.setText(strings[5]);
      		                                    myform.append(item5);
			                                    myform.append(detail5);}
				                                if(details[5].length()>0){item6.setText(strings[6]);
				                                myform.append(item6);
			                                    myform.append(detail6);}
			                                    if(details[6].length()>0){item7.setText(strings[7]);
			                                    myform.append(item7);
			                                    myform.append(detail7);}

                                                // The two key actions return to the phrasebook list.
                                                try{myform.setKeyDispatcher(
				                                	new KeyDispatcher() {
				                                	public boolean keyEvent(int keyCode){
																	if (getMainForm().getKeyAction(keyCode) == 2
																	|| getMainForm().getKeyAction(keyCode) == 5) {
															 					getMainForm().deleteAll();
							                    						setPreviousScreen(getDisplay().getCurrent());
							                    						removeAllCommandsFrom(SurvivalDictionary.this, getPreviousScreen());
            	            												showScreen(14);
		    					                                      return true;
        	    					                                     } else {
        	    					                                            return false;
        	    					                                            }
        	    					                                }
        	    					                                                });}catch(Exception e){}

			                                    displ.setCurrent(myform);
			                 	                break;

	        		                    // Notice for a save whose required field is blank. The
	        		                    // caller sets the title; Ok and Back both return to the
	        		                    // form named by from.
	        		                    case 16:
   		        		    			screen_to_show=16;
                                        noticeAlert.setType(null);
                                        noticeAlert.setString(strings[43]);
 	       	                            noticeAlert.addCommand(Ok);
 	       	                            noticeAlert.addCommand(Back);
	       	                            noticeAlert.setCommandListener(this);
 			                            displ.setCurrent(noticeAlert);
  		        		    			break;

  		        		                // Edit form for record selwrd, with the same field layout
  		        		                // as the add form.
  		        		                case 17:
  												screen_to_show=17;
  												from=17;
			                                    myform.deleteAll();
                                    			myform.setKeyDispatcher(null);
		                                        myform.addCommand(Back);
			                                    myform.addCommand(Save_entry);
			                                    myform.setCommandListener(this);
			                                    com.siemens.mp.lcdui.Displayable.setHeadlineIcon(myform, images[12]);
			                                    myform.setTitle(strings[45]);
		                                       	// Reloads the record even when eflag is set; in that
		                                       	// case the fields are filled from e_entry instead.
		                                       	try {details=myDB.loadRecord(selwrd);} catch(Exception e) {}

		                                        item1.setText(strings[1]);
				                                item2.setText(strings[2]);
				                                item3.setText(strings[3]);
           				 						item4.setText(strings[4]);
           				 						item5.setText(strings[5]);
           				 						item6.setText(strings[6]);
           				 						item7.setText(strings[7]);
           				 						// eflag picks between the snapshot and the stored
           				 						// values and is then cleared, so the next entry into
           				 						// this screen reloads from the store.
           				 						if(eflag)
           				 						{
           				 							f0.setString(e_entry[0]);
           				 							f1.setString(e_entry[1]);
           				 							f2.setString(e_entry[2]);
           				 							f3.setString(e_entry[3]);
           				 							f4.setString(e_entry[4]);
           				 							f5.setString(e_entry[5]);
                   				 					f6.setString(e_entry[6]);
                   				 				}
           				 						else{

		                                        f0.setString(details[0]);
				                                f1.setString(details[1]);
				                                f2.setString(details[2]);
           				 						f3.setString(details[3]);
           				 						f4.setString(details[4]);
           				 						f5.setString(details[5]);
                   				 				f6.setString(details[6]);}
                   				 				eflag=false;
                                      myform.append(s0);
                                      myform.append(item1);
                                      myform.append(f0);
                                      myform.append(item2);
                                      myform.append(f1);
                                      myform.append(item3);
                                      myform.append(f2);
		                              myform.append(item4);
									  myform.append(f3);
                                      myform.append(item5);
                                      myform.append(f4);
                                      myform.append(item6);
                                      myform.append(f5);
                                      myform.append(item7);
                                      myform.append(f6);

			                                    displ.setCurrent(myform);
				                                break;

				                       // Notice shown when Add is chosen with 50 records already
				                       // stored. Both commands return to the phrasebook list.
				                       case 18:
		    		                            screen_to_show=18;
		    		                            noticeAlert.setTitle(ui_strings[37]);
		    		                            noticeAlert.setType(null);
		    		                            noticeAlert.setString(strings[39]);
		    		                            noticeAlert.addCommand(Ok);
		    		                            noticeAlert.addCommand(Back);
	    		                                noticeAlert.setCommandListener(this);
		    		                            displ.setCurrent(noticeAlert);
		    		                            break;

                                      // Discard confirmation raised by Back on a form that holds
                                      // text. Back returns to the form, No drops the input and Yes
                                      // saves it.
                                      case 19:
	    		                                    screen_to_show=19;
	    		                                    a4.setType(null);
	                                                a4.setString(strings[38]);
                                                    a4.addCommand(Back);
                                                    a4.setCommandListener(this);
                                                  	displ.setCurrent(a4);
		    		                             	break;

                                      // Delete confirmation for row selwrd. It is titled from
                                      // strings[31], and Back, No and Yes all lead to the
                                      // phrasebook list, Yes after deleting.
                                      case 20:
                                        screen_to_show=20;
  	       	                            a4.setTitle(strings[31]);
                                        a4.setString(strings[41]);
                                        a4.setType(null);
                                        a4.addCommand(No);
	                                    a4.addCommand(Yes);
	                                    a4.addCommand(Back);
	                                    a4.setCommandListener(this);
  		                                displ.setCurrent(a4);
		    		                     break;

                                      // Phrasebook help screen with text strings[42]. Ok, Back and
                                      // the two key actions go back to the list.
                                      case 21:
	       	                            screen_to_show=21;
	                                    myform.deleteAll();
                                        myform.addCommand(Ok);
	                                    myform.addCommand(Back);
	                                    myform.setCommandListener(this);
                                        myform.setKeyDispatcher(null);

                                        try{
                                				myform.setKeyDispatcher(
                                                                new KeyDispatcher() {
				                                                	public boolean keyEvent(int keyCode){
				                      							   if (getMainForm().getKeyAction(keyCode) == 2
				                         												|| getMainForm().getKeyAction(keyCode) == 5) {
				                             														getMainForm().deleteAll();
																		  					setPreviousScreen(getDisplay().getCurrent());
																							removeAllCommandsFrom(SurvivalDictionary.this, getPreviousScreen());
									                         										showScreen(14);
										                                                    return true;
			                                                                        } else {
			                                                                           return false;
			                                                                        }
				                                                    	}
				                                                    });}catch(Exception e){}

                                        com.siemens.mp.lcdui.Displayable.setHeadlineIcon(myform, images[12]);
	                                   	myform.setTitle(strings[10])	;
                                        myform.append(s0);
                                        myform.append(strings[42]);
                                        displ.setCurrent(myform);
                                     break;

                                      default:
                                     break;
                                  }  //endof switch

                        } //endof showscreen()

         /**
          * Shows ui_strings[into] as a message. The alert gets no commands of its own, so under
          * MIDP it carries only the implicit DISMISS_COMMAND, and dismissing it reaches the
          * commandAction branch that ends the MIDlet.
          */
         public void showMessage(byte into){
	      		Alert a = new Alert(ui_strings[0]);
	     		a.setCommandListener(this);
	     		a.setString(ui_strings[(int)into]);
	     		a.setType(null);
	     		displ.setCurrent(a);
              }//endof showmessage

   /**
    * Dispatches first on the command object and then on screen_to_show. Every branch that changes
    * screen strips the commands from d before calling showScreen.
    */
   public void commandAction(Command c, Displayable d) {
                    // SELECT_COMMAND comes from an implicit list when a row is chosen with the
                    // select key.
                    if (c==List.SELECT_COMMAND) {
                        if (screen_to_show==8) {
                                   // Choosing in the picker saves the setting at once, reloads the
                                   // category names and strings for the input language, and syncs
                                   // both choice groups before showing the language screen again.
                                   if (sublist_type==1) dic_in=(byte)l5.getSelectedIndex();
                            else if (sublist_type==2) dic_out=(byte)l5.getSelectedIndex();
                               try {myDB.writeSetting((byte)2,dic_in);
                                   myDB.writeSetting((byte)3,dic_out);
                                   categories=myDB.getCategoryNames(dic_in);
                                   loadLanguage();} catch (Exception ex1) {showMessage((byte)29);}
                               removeAllCommands(d);
                               c1.setSelectedIndex(dic_in,true);
                               c2.setSelectedIndex(dic_out,true);
                               showScreen(6);}
                      else if (screen_to_show==1) {
                               // Picking a main-list row also resets the phrase position, so a new
                               // category opens at its first phrase.
                               mainlistselect=(byte)l1.getSelectedIndex();
                               select=mainlistselect;
                               sublistselect=0;
                               // Row 10 is the phrasebook: stored records lead to the list and an
                               // empty store to the empty screen. Any exception leaves the display
                               // unchanged.
                               if (mainlistselect==10){
                              try {
                              try {
                              count=myDB.getRecordCount();
                              } catch(Exception ee){}

							  if(count>0) {
                                     removeAllCommands(d);
						             showScreen(14);
						             }
						              else {
      		                          removeAllCommands(d);
      	                   			  showScreen(12);

					              }
                              } catch(Exception e){}
                               }
                               else {
                               removeAllCommands(d);
				               showScreen(5);
                               }
                        }

                        else if (screen_to_show==5) {
                               sublistselect=(byte)l2.getSelectedIndex();
    	                // Rows 16 and 17 of category 0 open the numbers and colours screens; every
    	                // other phrase opens the translation screen.
    	                if (mainlistselect==0&&sublistselect==16) {removeAllCommands(d);showScreen(10);}
    	  	         else if (mainlistselect==0&&sublistselect==17) {removeAllCommands(d);showScreen(11);}
    	      	    else {removeAllCommands(d);showScreen(7);}
    	                   }
						 else if(screen_to_show==14) {
			                           // Choosing a phrasebook row opens its detail view and keeps
			                           // the row as the one to restore.
			                           removeAllCommands(d);
								       selwrd=l3.getSelectedIndex();
			                           selselect=(byte)selwrd;
			                           showScreen(15);}
}//endof select
                    else if (c==Ok) {
                        switch (screen_to_show) {

                    // Reads both ticks as 0 or 1, saves them to slots 0 and 1 and applies the
                    // light setting at once. A store failure shows ui_strings[28].
                    case 2:sound=(byte)(l4.isSelected(0)?1:0);
                          light=(byte)(l4.isSelected(1)?1:0);
                          try {myDB.writeSetting((byte)0,sound);myDB.writeSetting((byte)1,light);} catch (Exception ex2) {showMessage((byte)28);}

                          if (light==1) Light.setLightOn();
                     else Light.setLightOff();
                          removeAllCommands(d);
                          showScreen(1);
                          break;
                    case 3:
                       removeAllCommands(d);
                       showScreen(1);
                       break;
                    case 4:
                       removeAllCommands(d);
                       showScreen(1);
                       break;
                    case 7:
                         myform.removeCommand(Ok);
                         removeAllCommands(d);
                         showScreen(5);
                         break;
                    // Ok in the picker only copies the choice into the matching choice group.
                    // Nothing is saved until Apply is chosen on the language screen, whereas
                    // SELECT saves immediately.
                    case 8:if (sublist_type==1)
                       c1.setSelectedIndex(l5.getSelectedIndex(), true);
                      else if(sublist_type==2)
                      c2.setSelectedIndex(l5.getSelectedIndex(), true);
                           removeAllCommands(d);
                           showScreen(6);
                           break;
                    case 10:
                         myform.removeCommand(Ok);
                         removeAllCommands(d);
                         showScreen(5);
                         break;

                    case 11:
                         myform.removeCommand(Ok);
                         removeAllCommands(d);
                         showScreen(5);
                         break;
                    case 12:
                         removeAllCommands(d);
                         showScreen(1);
            		    break;
                    case 14:
                        removeAllCommands(d);
                        selwrd=l3.getSelectedIndex();
                        showScreen(15);
                        break;
                    case 15:
                        removeAllCommands(d);
                        showScreen(14);
                        break;
   	   		                // Returns from the notice to the form that raised it. For the edit
   	   		                // form, eflag is set so the snapshot in e_entry is restored.
   	   		                case 16:
       	   		               removeAllCommands(d);
       	   		               if(from==13) {
           	   		                   showScreen(13);
           	   		                   }
           	   		                else if(from==17) {
           	   		                  eflag=true;
           	             	          showScreen(17);
           		                      }
  		                       break;
            		case 18:
         	 	                removeAllCommands(d);
         	 	                showScreen(14);
           		                break;
            	   case 21:
            	                	removeAllCommands(d);
            	                	showScreen(14);
              		    			break;
            	   default:
            	                	break;

                       } }
                    else if (c==Change) {
                        // Change flips the tick of the highlighted options row. The change is
                        // saved only by Ok.
                        if (screen_to_show==2) {
                            l4.setSelectedIndex(highlightedindex, !l4.isSelected(highlightedindex));
                        }
                    }
                    else if(c==Back) {
        		    	   switch (screen_to_show) {

                    // Back on the main list asks for quit confirmation instead of leaving
                    // directly.
                    case 1:
                      removeAllCommands(d);
                      showScreen(9);
                      break;
                   case 2:
                      removeAllCommands(d);
                      showScreen(1);
                      break;
                   case 3:
                      removeAllCommands(d);
                      showScreen(1);
                      break;
                   case 4:
                       removeAllCommands(d);
                       showScreen(1);
                       break;
                   case 5:
                       removeAllCommands(d);
                       showScreen(1);
                       break;
                   case 6:
                       removeAllCommands(d);
                       // Returns to whichever screen opened the language screen, as recorded in
                       // from.
                       showScreen((int)from);
                       break;
                   case 7:removeAllCommands(d);
                          showScreen(5);
                          break;
                   case 8:removeAllCommands(d);
                          showScreen(6);
                          break;
                    case 9:
                          removeAllCommands(d);
                          showScreen(1);
                          break;
                	case 10:
                              removeAllCommands(d);
                              showScreen(5);
                              break;
                	case 11:
                              removeAllCommands(d);
                              showScreen(5);
                             break;
               		case 12:
               		     removeAllCommands(d);
               		         showScreen(1);
               		         break;

                   // from becomes 13 before the check, so the discard confirmation knows that it
                   // came from the add form.
                   case 13:
					  	removeAllCommands(d);
                        from=screen_to_show;
					  	// Leaves without asking only when all seven fields are blank after
					  	// trimming. A field holding only spaces counts as blank.
					  	if ((f0.getString().trim().equals(""))&&(f1.getString().trim().equals(""))&&(f2.getString().trim().equals(""))&&(f3.getString().trim().equals(""))&&(f4.getString().trim().equals(""))&&(f5.getString().trim().equals(""))&&(f6.getString().trim().equals("")))
					  	{	showScreen(14);
					  	break;}
						  	a4.setTitle(strings[44]);
						  	showScreen(19);
					  	break;

                 	case 14:
                        	 // Saves the highlighted row so the next visit to the list puts it
                        	 // back.
                        	 selselect=(byte)l3.getSelectedIndex();
                	      	 removeAllCommands(d);
                	         showScreen(1);
                	         break;

               		case 15:
               		       	 removeAllCommands(d);
               		         showScreen(14);
               		         break;

                    case 16:
                   		   removeAllCommands(d);
                   		   if(from==13) {
                   		   showScreen(13);
                   		   }
                   		   else if(from==17){
        		     	   eflag=true;
                   	       showScreen(17);
               		   		}
               			   break;

                     // Takes a snapshot of the fields and sets eflag before asking, so Back from
                     // the confirmation reopens the edit form with the typed text.
                     case 17:
             	 				removeAllCommands(d);
             	 				from=screen_to_show;
             	 				eflag=true;
            	 					e_entry[0]=f0.getString();
            	 					e_entry[1]=f1.getString();
            	 					e_entry[2]=f2.getString();
            	 					e_entry[3]=f3.getString();
            	 					e_entry[4]=f4.getString();
            	 					e_entry[5]=f5.getString();
            	 					e_entry[6]=f6.getString();

            	 					a4.setTitle(strings[45]);
            	 					showScreen(19);
             	 				break;

                	case 18:
               		    	 removeAllCommands(d);
               		     	 showScreen(14);
               		    	 break;

		     	 // Back on the discard confirmation reopens the form that asked. For the edit
		     	 // form, the snapshot is taken again so the text survives the reload.
		     	 case 19:
                        	    removeAllCommands(d);
                        	    if(from==13){
                        	    showScreen(13);
                        	    }
                        	    else if(from==17){
                        	    e_entry[0]=f0.getString();
            					e_entry[1]=f1.getString();
            					e_entry[2]=f2.getString();
            					e_entry[3]=f3.getString();
            					e_entry[4]=f4.getString();
            					e_entry[5]=f5.getString();
            					e_entry[6]=f6.getString();
								showScreen(17);
        	                    }
           				    break;
              	  // Back on the delete confirmation leaves the record in place and returns to the
              	  // list when from is 14.
              	  case 20:
              		   removeAllCommands(d);
              		   if(from==14)
                          {
                             showScreen(14);
                          }
              		   break;
                   	case 21:
                   		    removeAllCommands(d);
                   		   	showScreen(14);
                   		    break;
                   	default:
                   		    break;

                }//endof switch screen
            }//end of back

            else if (c==View) {
                      // Does the same as selecting a row of the phrase list.
                      removeAllCommands(d);
                      sublistselect=(byte)l2.getSelectedIndex();
	                  if (mainlistselect==0&&sublistselect==16) showScreen(10);
                  else    if (mainlistselect==0&&sublistselect==17) showScreen(11);
                  else showScreen(7);
             }

         else if (c==Languages) {
                                  // Records the current screen as the return target, then shows
                                  // the language screen with both choice groups set to the saved
                                  // languages.
                                  removeAllCommands(d);
                                  from=screen_to_show;
		                          c1.setSelectedIndex(dic_in,true);
                                  c2.setSelectedIndex(dic_out,true);
	                              showScreen(6);
	                         }

        else if (c==Options) {removeAllCommands(d);showScreen(2);}
        else if (c==Info) {removeAllCommands(d);showScreen(3);}
        else if (c==About) {removeAllCommands(d);showScreen(4);}
        else if (c==Quit) {removeAllCommands(d);showScreen(9);}
        else if (c==No) {
                         // On the discard confirmation, No drops the input and goes to the list
                         // or, with no records, the empty screen. On the delete confirmation it
                         // returns to the list. Elsewhere, as on the quit confirmation, it
                         // interrupts the splash thread and shows the main list.
                         if(screen_to_show==19)
                         {
                             		removeAllCommands(d);
                            		try {
                            		eflag=false;
									if(myDB.getRecordCount()>0)
									{
										showScreen(14);
									 }
									       else{
		                       		showScreen(12);
		                       		}
                           			} catch (Exception e) {}

                          }
                  else if(screen_to_show==20){
                  			removeAllCommands(d);
                            showScreen(14);
                         	}
                  else {loaderThread.interrupt();showScreen(1);}
        }
        else if (c==Yes) {
                          // On the discard confirmation, Yes saves the fields as an add or an
                          // edit, depending on from.
                          if (screen_to_show==19||screen_to_show==16)
                           {
                             removeAllCommands(d);
                             String[] a_entry=new String[7];
		                     a_entry[0]=f0.getString().trim();
		                     a_entry[1]=f1.getString().trim();
                             a_entry[2]=f2.getString().trim();
                             a_entry[3]=f3.getString().trim();
                             a_entry[4]=f4.getString().trim();
                             a_entry[5]=f5.getString().trim();
                             a_entry[6]=f6.getString().trim();

				                   // The field at position dic_in must hold text. For example,
				                   // with dic_in 2 a blank f2 leads to the notice screen and
				                   // nothing is saved.
				                   if(a_entry[dic_in].equals(""))
           				            showScreen(16);
           			                else {
                                                                             try {
           				                   if(from==13) {
            			                                                              eflag=false;
		                                  // A first record resets the remembered list row to 0 so
		                                  // the rebuilt list can select it.
		                                  if(myDB.getRecordCount()==0)selselect=0;
                                                                             myDB.addRecord(a_entry);
		                                   }

		                             else if(from==17) {
		                             	                                     eflag=false;
          	                                                                 // Narrowing selwrd to a byte is exact because the
          	                                                                 // list holds at most 50 records.
          	                                                                 myDB.updateRecord(a_entry,(byte)selwrd);
     		                             	}
	                                                                         } catch (Exception ex) {eflag=false;}
      		                     removeAllCommands(d);

     	                       		           try {
            		                                  if(myDB.getRecordCount()>0)
	                                                        {

							                                showScreen(14);}
 							                              else showScreen(12);

                                                      } catch (Exception e) {}
          	                   }

                            }
                  else if(screen_to_show==20) {
                                          // Deleting row 3 leaves row 2 selected in the rebuilt
                                          // list, while deleting row 0 keeps row 0. The
                                          // empty-phrasebook screen follows the last delete.
                                          selwrd=l3.getSelectedIndex();
     	                                   if(selwrd!=0)
     	                                   {
	                                       	selselect=(byte)(selwrd-1);}
	                                       else selselect=0;
	                                       myDB.deleteRecord((byte)selwrd);
	                                       try {
                                                  if(myDB.getRecordCount()==0) showScreen(12);
                                            	  else
                                            	  {
                                                	showScreen(14);
                                            	   }
                                                 	} catch (Exception e) {}
                                   }

                  else if (screen_to_show==9)
                    {this.destroyApp(false);this.notifyDestroyed();}

        }//end of yes

	 else if (c==Alert.DISMISS_COMMAND ) {this.destroyApp(false);this.notifyDestroyed();}
  	 else if(c==Add) //for adding new words in personal phrase book
     					{
     					// Add keeps the current list row, or 0 on an empty store, then opens the
     					// add form while fewer than 50 records exist and the full-list notice
     					// otherwise.
     					removeAllCommands(d);
     					try{if(myDB.getRecordCount()>0) {
     						selselect=(byte)l3.getSelectedIndex();
     						}
	    					else if(myDB.getRecordCount()==0)
                                        {selselect=(byte)0;}
                              // 50 matches the size of the entries array that loadHistory fills.
                              if(myDB.getRecordCount()<50)
							{
     								showScreen(13);
     						}
     					    else
     					 		{
     					  		showScreen(18);
     					  	}
     					 } catch(Exception e){}
     					}

		 else if (c==Save_entry){  removeAllCommands(d);
             	              	 // Save trims all seven fields and applies the same rule as Yes:
             	              	 // the field at position dic_in must not be blank.
             	              	 String[] a_entry=new String[7];

             	 	             a_entry[0]=f0.getString().trim();
					             a_entry[1]=f1.getString().trim();
                        	     a_entry[2]=f2.getString().trim();
                                 a_entry[3]=f3.getString().trim();
                                 a_entry[4]=f4.getString().trim();
                                 a_entry[5]=f5.getString().trim();
                                 a_entry[6]=f6.getString().trim();

             	  				 // With the required field blank, the notice gets the form's
             	  				 // title. The edit form also keeps a snapshot and sets eflag, so
             	  				 // returning from the notice restores the typed text.
             	  				 if(a_entry[dic_in].equals("")) {
             	  				 	if(screen_to_show==13) noticeAlert.setTitle(strings[44]);
           					 		if(screen_to_show==17) {
                	 				         eflag=true;
                	 				         e_entry[0]=f0.getString();
                                             e_entry[1]=f1.getString();
                                             e_entry[2]=f2.getString();
                                             e_entry[3]=f3.getString();
                                             e_entry[4]=f4.getString();
                                             e_entry[5]=f5.getString();
                                             e_entry[6]=f6.getString();
                                             noticeAlert.setTitle(strings[45]);
           					 				}
           					 				showScreen(16);
						                  }
	                      			else {
                      				try {
                              			if(screen_to_show==13) {eflag=false;
                              				myDB.addRecord(a_entry);}
        	                  			else if(screen_to_show==17) {eflag=false;
	                 		          	myDB.updateRecord(a_entry,(byte)selwrd);
         		                  		}

         		                  		} catch(Exception ee){}
                      					// Store errors are ignored, so the list is shown after
                      					// both a successful and a failed save.
                      					showScreen(14);
           				  }

             	 } //endo save_entry action

		 else if(c==View_entry)  {
                                // Opens the detail view of the highlighted row and remembers that
                                // row for the return.
                                removeAllCommands(d);
                                selwrd=l3.getSelectedIndex();
                                selselect=(byte)selwrd;
                                showScreen(15);
		   }
		 else if(c==Edit) {
		 							// Opens the edit form for the highlighted row. eflag is
		 							// normally false here, so the fields are loaded from the
		 							// store.
		 							removeAllCommands(d);
                                    selwrd=l3.getSelectedIndex();
                                    selselect=(byte)selwrd;
                      				showScreen(17);
                             }
                 	else if(c==Delete) {
                                        // Only records the row to delete; the record is removed
                                        // when Yes is chosen on the confirmation.
                                        removeAllCommands(d);
                                        selwrd=l3.getSelectedIndex();
                                        showScreen(20);
                                        } //for Yes/No dialog
                 	else if(c==Phrasebook_help) {
 							// Opens the help screen; its Ok, Back and the two key actions return
 							// to the list.
 							removeAllCommands(d);
                            showScreen(21);
                             }

        }
        /**
         * Called by the XList as the highlight moves; the index is stored as a byte, which is
         * enough for the two option rows.
         */
        public void highlightStateChanged(XList l, int index) {
	 highlightedindex=(byte)index;
         }

	 /**
	  * Handles the item commands of the two choice groups on the language screen.
	  */
	 public void commandAction (Command c, Item i) {
                      if (c==Change) {
                               // Change opens the picker for the group that raised it; an item
                               // other than c1 or c2 leaves sublist_type unchanged.
                               if (i==c1) sublist_type=1;
                               else if (i==c2) sublist_type=2;
                               pntrToLastScreen=displ.getCurrent();
                               removeAllCommands(pntrToLastScreen);
                               showScreen(8);
                         }
                 else if (c==Apply) {
                               // Apply saves both choice groups as the current languages, reloads
                               // the category names and strings, and returns to the screen that
                               // opened the language screen. A store failure shows ui_strings[29].
                               dic_in=(byte)c1.getSelectedIndex();
                               dic_out=(byte)c2.getSelectedIndex();
                            try {
                               myDB.writeSetting((byte)2,dic_in);
                               myDB.writeSetting((byte)3,dic_out);
                               categories=myDB.getCategoryNames(dic_in);
                               loadLanguage();
                               } catch (Exception ex2) {showMessage((byte)29);}
                               pntrToLastScreen=displ.getCurrent();
                               removeAllCommands(pntrToLastScreen);

                               showScreen((int)from);
	                         }
                        }
/**
 * Maps a language index to its display name in ui_strings, for example 0 gives ui_strings[1] and 6
 * gives ui_strings[7]. Any other value returns null.
 */
private String lang(int status) {
                               switch (status) {
                                    case 0:return ui_strings[1];
                                    case 1:return ui_strings[2];
                                    case 2:return ui_strings[3];
                                    case 3:return ui_strings[4];
	                                case 4:return ui_strings[5];
	                                case 5:return ui_strings[6];
	                                case 6:return ui_strings[7];
	                                        default: return null;
			                                      }
				                      }

 /**
  * Removes every shared command that screens add, so the next showScreen case starts from a clean
  * command set. Yes and No are not in the list, so they stay on the alerts that carry them.
  */
 private void removeAllCommands(Displayable d) {
	 	d.removeCommand(Add);
	 	d.removeCommand(Edit);
 		d.removeCommand(Delete);
 		d.removeCommand(Phrasebook_help);
 		d.removeCommand(Back);
	    d.removeCommand(Ok);
	    d.removeCommand(Save_entry);
	    d.removeCommand(Info);
        d.removeCommand(Options);
        d.removeCommand(About);
        d.removeCommand(Quit);
        d.removeCommand(View);
        d.removeCommand(Languages);
        d.removeCommand(Apply);
        d.removeCommand(Change);
        d.removeCommand(View_entry);
    }

 /**
  * Copies all 46 entries of the table for dic_in into strings. Index 6, and any value outside 0 to
  * 5, selects the ru table.
  */
 private void loadLanguage() {
                               if (dic_in==6) {
                               			for(int s=0;s<46;s++)
                               			strings[s]=lang_ru[s];
                               			}
                               else if (dic_in==0) {
                               			for(int s=0;s<46;s++)
                               			strings[s]=lang_en[s];
                               			}
                               else if (dic_in==1) {
                                    	for(int s=0;s<46;s++)
                               			strings[s]=lang_de[s];
                               			}
                               else if (dic_in==2) {
                               			for(int s=0;s<46;s++)
                               			strings[s]=lang_fr[s];
                               			}
                               else if (dic_in==3) {
                               			for(int s=0;s<46;s++)
                               			strings[s]=lang_pt[s];
                               			}
                               else if (dic_in==4) {
                               			for(int s=0;s<46;s++)
                               			strings[s]=lang_it[s];
                               			}
                                else if (dic_in==5) {
                               			for(int s=0;s<46;s++)
                               			strings[s]=lang_es[s];
                               			}
                               else {
                               			for(int s=0;s<46;s++)
                               			strings[s]=lang_ru[s];
                                          }
                                      }//endof loadLanguage()

         /**
          * Static accessors let the anonymous key dispatchers reach the shared form, the display
          * and the previous screen.
          */
         static Form getMainForm() {
                                 return myform;
                                 }

         /**
          * Stores the screen and returns it, so a caller can record and use it in one step.
          */
         static Displayable setPreviousScreen(Displayable screen) {
                                 pntrToLastScreen = screen;
                                 return screen;
	                             }

	    static Display getDisplay() {
                                 return displ;
                                 }

        static Displayable getPreviousScreen() {
                                 return pntrToLastScreen;
                                 }

        /**
         * Lets the static-context callers run the private removeAllCommands on the given
         * displayable.
         */
        static void removeAllCommandsFrom(SurvivalDictionary survivalDictionary, Displayable d) {
                                 survivalDictionary.removeAllCommands(d);
                                 }

} // end of Class
