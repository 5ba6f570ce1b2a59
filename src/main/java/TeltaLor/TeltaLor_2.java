package TeltaLor;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class TeltaLor_2 extends MIDlet implements CommandListener {
    final int hitMinX = -7;
    final int hitMinY = -6;
    final int hitSize = 35;
    int screenWidth;
    int screenHeight;
    int centerX;

    static String recordName = "dsave";
    static RecordStore recordStore = null;

    String[][] helpPages = {
        { "Informaci\u00f3n: (1/4)", "", "la mazmorra. Usa ",
    		"las llaves. Evita", "trampas, p\u00faas,", "fosos y rocas." },
        { "Informaci\u00f3n: (2/4)", "Mata monstruos", "y usa pociones para",
          "curar tus heridas." },
        { "Controles: (3/4)", "", "Joystick o 2,8,4,6",
          "Atac.: Joystick/5", "Salt.: T selec. dr./1/3",
          "Men.: tecl. selec. iz." },
        { "", "www.publisher.example", "(C) Copyright",
          "2003 GameWorks", "Todos derechos res." }
    };
    String[] labels = {
    	"", "Nueva partida", "Opciones",
        "Salir", "Juego interrump.", "Continuar",
        "Reiniciar nivel", "Salir al men\u00fa", "\u00a1Felicidades!",
        "Fin del juego", "Reiniciar nivel", "Nivel superado",
        "Ignorar", "Siguiente nivel", "Cargando...",
        "Juego finalizado", "Sonido", "",
        "", "Instrucciones", "Atr\u00e1s",
        "Iluminaci\u00f3n", "Pulsa una tecla", "Sin memoria",
        "", "" };

    String[][] dialogLines = {
    		{ "Me llamo Gietran", "del reino de",
    			"Farwind. Soy 1", "de los 3 cazad.", "enviados para matar",
    			"a Saraid,", "mago cuyo ej\u00e9rcito",
    			"vino a nuestra" },
    		{ "tierra y quem\u00f3", "nuestras casas.",
                "Cada cazador tiene", "un cristal m\u00e1gico", "para protegerle",
                "del mal y ayudarle", "a matar al mago." }, 
            { "Nuestra misi\u00f3n iba", "a acabar pronto.",
                "El enemigo rode\u00f3", "y nos separ\u00f3.", "No tuvimos tiempo",
                "de acercarnos al", "castillo." }, 
            { "Estoy tumbado en", "el suelo de mi",
                "celda. Oigo", "una llave girar",
                "en la cerradura." }, 
            { "", "", "", "" },
            { "Gietran: \"\u00a1Ei, orco!", "\u00a1C\u00f3mete t\u00fa esto!\"" }, 
            { "Gietran: \"Debo encontrar", "los 3 cristales",
                "y terminar", "la guerra.\"" }, 
            { "Gietran: \"Debo encontrar", "los cristales y matar",
                "a Saraid. \"" }, 
            { "Voz en la mente de", "Gietran: \"\u00a1Bien hecho!",
                "Ya tienes un", "cristal. Consigue", "" }, 
            { "Gietran: \"\u00bfEres t\u00fa,", "maestro?",
                "El cristal... Deb\u00eda de", "ser Eilina",
                "usando el cristal", "para contactarme.\"" }, 
            { "Has entrado en", "el portal." },
            { "Gietran: \"La espada de", "Keroth, mi",
                "compa\u00f1ero y", "segundo cazador.", "",
                "f\u00e1cil despedazar", "monstruos.\"" }, 
            { "Gietran: \"\u00bfD\u00f3nde estoy?", "Siento c\u00f3mo quema",
                "el cristal. Saraid", "est\u00e1 cerca.\"" }, 
            { "El cristal brilla", "por la presencia de", "fuerzas m\u00e1gicas.",
                "De pronto,", "aparece un mago." }, 
            { "Mago: \"\u00a1Dame el cristal,", "campesino!\"" },
            { "Gietran: \"\u00a1Ven a", "" }, 
            { "Gietran: \"\u00bfQui\u00e9n era este", "mago? Quiz\u00e1",
                "era Saraid.", "Pero, \u00bfpor qu\u00e9", "dej\u00f3 el 2\u00ba cristal?\"" }, 
            { "Lo has", "cogido", "" }, 
            { "Has entrado en el", "portal a encontrar", "a Saraid." }, 
            { "Gietran: \"Hace calor.\"" }, 
            { "Voz de Saraid:", "\"\u00a1Hab\u00e9is dejado",
                "el 3\u00ba cristal", "en manos de", "los sirvientes!\"" }, 
            { "Gietran:\"El \u00faltimo", "cristal.", "Ahora puedo vencer", "a cualquier mago.\"" },
            { "Gietran: \"La espada de", "Kieran, mi hermana",
                "el 3\u00ba cazador", "para matar a Saraid.",
                "Con esta espada", "es m\u00e1s f\u00e1cil", "matar monstruos.\"" }, 
            { "Saraid: \"Ven, guerrero, y", "cumple tu destino.",
                "V\u00e9nceme ahora y", "volver\u00e9 a nacer", "m\u00e1s fuerte.\"" }, 
            { "Gietran: \"El cristal te", "matar\u00e1", "para siempre,", "malvado mago.\"" }, 
            { "Saraid: \"Bien hecho,", "guerrero. He cambiado los",
                "cristales para", "robarte la fuerza", "de tus golpes", "m\u00e1gicos." }, 
            { "Gietran: \"No. No puede", "", "Ahora es m\u00e1s fuerte.\"",
                "Gietran deja caer", "los cristales y", "ataca a Saraid sin",
                "el efecto m\u00e1gico." },
            { "", "", "", "" },
            { "Gietran triunf\u00f3.", "Venci\u00f3 al", "mago,",
                "volvi\u00f3 a Farwind y", "restaur\u00f3 la paz.",
                "Pero no pudo descansar", "apenas." }, 
            { "Ten\u00eda que", "encontrar a", "sus hermanos,",
                "Keroth y Kieran,", "los otros cazadores.",
                "", "otra historia..." } 
    };
    String[][] menuLines;
    int pendingAction = -3;
    int stage = 1; // level
    byte soundOn = 0;
    byte gameState = 1;
    byte screenState = 1;
    byte pauseTimer = 0;
    byte animating;
    byte bonusIndex;
    byte frameCount;
    byte carriedItem;
    byte fadeStep = 0;
    byte controlMode;
    byte phase;
    byte lives = 1;
    byte loadState;
    byte entityCount;
    byte misc;
    byte currentItem;
    byte menuSelection;
    byte stateFlag;
    byte auxIndex;
    byte modeFlag;
    byte statusFlag;
    boolean running = true;

    int score = 0;
    int health = 15;
    int viewX = 0;
    int viewY = 0;
    int heroX;
    int heroY;
    int heroDir;
    int deltaX = 0;
    int deltaY;
    int dirX;
    int dirY;
    int cameraX;
    int cameraY;
    int blinkPhase;
    int animFrame3;
    int altFrame;
    int gold;
    int bobOffset;
    int coins;
    int direction;
    int idleFlag;
    int potionCount;
    int enemyCount;
    int cosA;
    int level;
    int stepX;
    int scale;

    byte heroFrame;
    byte heroAnim;
    byte jumpTimer;
    byte jumpHeight;
    byte hurtTimer;
    byte attackTimer;
    byte keyCount;
    byte health2;
    byte endMode;
    byte attackMode;
    byte attackStep;
    byte hitFlash;

    int mapX;
    int mapY;
    int scrollX;
    int scrollY;
    int targetX;
    int targetY;
    int frameTimer;
    int bulletSpeed;
    int bulletDelay;
    int safeTileX;
    int safeTileY;
    int damage;
    int attackPower;
    int cursorX;
    int cursorY;
    int animCounter;

    byte deathTimer, alertLevel, actionState, animFrame, animStep, hold;
    byte facing, soundId;
    byte menuItemContinue, doorTile, floorTile, imagesLoaded;

    int dialogIndex;
    int dialogDelay;
    int dialogLine;
    int[] itemOffsets = new int[5];
    int[] scores;
    int[] valueTable;

    /* Enemies */
    int[] enemyX = new int[30];
    int[] enemyY = new int[30];
    int[] enemyHp = new int[30];
    int[] enemyType = new int[30];
    int[] enemyDX = new int[30];
    int[] enemyDY = new int[30];
    int[] enemyTimer = new int[30];
    byte enemyState[] = new byte[30];
    byte enemyDir[] = new byte[30];
    byte cooldown[] = new byte[30];
    byte enemyFrame[] = new byte[30];
    int[] screenX = new int[30];
    int[] screenY = new int[30];
    int[] itemX = new int[30];
    byte[] entityType = new byte[]{
        1, 1, 2, 1, 2, 2,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    byte[][] tileMap = new byte[27][16];
    int[][] mapData = new int[27][16];

    byte[] stepDurations = new byte[]{};
    byte[] saveBytes = new byte[]{};
    byte[] loadBytes = new byte[]{};
    byte[] typeCooldown = new byte[]{};

    byte[] levelSeen = new byte[25];
    byte[][] tileData = new byte[25][110];
    int[][] tileCost = new int[25][110];

    Sound[] sounds = new Sound[6];
    byte[] soundClipA = new byte[]{};
    byte[] soundClipB = new byte[]{};
    byte[] soundClipC = new byte[]{};
    byte[] soundClipD = new byte[]{};
    byte[] soundClipE = new byte[]{};

    String[] levelData = new String[]{"", "", "", "",
        "", "", "", "",
        "", "", "", "", ""};
    String messageText = "\000\000\000\000\000\000\000\000\001\000\000\000\001\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\001\000\000\000\001\000\000\000\000\004\000\000\000";

    int[] fogMap;
    byte[] scratchBytes = new byte[]{65, 75, 82, 83, 78, 70};
    byte[] cellFlags = new byte[]{43, 50, 55, 55, 52, 47};
    byte[] roomData = new byte[]{0, 0, 0, 0, 0, 0};
    byte[] roomSeen = new byte[]{0, 0, 0, 0, 0, 0};
    int[] rowOffsets = new int[]{0, 65, 140, 222, 305, 383,};
    byte[] voidCells = new byte[]{66, 78, 84, 85, 81, 71};
    byte[] pathBytes = new byte[]{88, 95, 100, 100, 97, 92};
    int[] columnOffsets = new int[]{0, 66, 144, 228, 313, 394,};

    byte[] bufferA = new byte[]{3, 8, 12, 12, 10, 6};
    byte[] bufferB = new byte[]{21, 25, 27, 27, 26, 23};
    byte[] vertexData = new byte[]{24, 29, 32, 33, 30, 26};
    byte[] textBytes = new byte[]{21, 25, 27, 27, 26, 23};
    byte[] charTable = new byte[]{28, 33, 37, 37, 35, 31, 28, 33, 37, 37, 35, 31, 28, 33, 37, 37, 35, 31, 28, 33, 37, 37, 35, 31, 28};
    byte[] caseTable = new byte[]{41, 45, 47, 47, 46, 43, 41, 45, 47, 47, 46, 43, 41, 45, 47, 47, 46, 43, 41, 45, 47, 47, 46, 43, 41};
    byte[] hudBytes = new byte[]{0, -2, -4, -6, -8, -10, -12, -14, -16, -18, -20, -22, -24, -26};
    byte[] swayOffsets = new byte[]{0, 1, 1, 2, 2, 2, 2, 2, 1, 1, 0, -1, -1, -2, -2, -2, -2, -2, -1, -1};
    byte[] sparkOffsets = new byte[]{0, 3, 0, -3, 1, 3, -1, -3, 2, 2, -2, -2, 2, 2, -2, -2, 3, 1, -3, -1, 3, 0, -3, 0, 3, -1, -3, 1, 2, -2, -2, 2, 2, -2, -2, 2, 1, -3, -1, 3, 0, -3, 0, 3, -1, -3, 1, 3, -2, -2, 2, 2, -2, -2, 2, 2, -3, -1, 3, 1, -3, 0, 3, 0, -3, 1, 3, -1, -2, 2, 2, -2, -2, 2, 2, -2, -1, 3, 1, -3};
    byte[] nullMask = new byte[]{60, 64, 64, 59, 50, 39, 28, 25, 22, 17, 10, 4, 1, 7, 15, 20, 25, 28, 33, 46, 57, 62, 65, 63, 60};
    byte[] gotoPath = new byte[]{21, 20, 17, 14, 10, 5, 3, 8, 13, 16, 20, 21, 24, 33, 40, 43, 46, 44, 42, 45, 45, 41, 36, 28, 21};
    byte[] accumBytes = new byte[]{0, 1, 2, 3, 4, 5, 6};
    Image[] images = new Image[69];
    Random random = new Random();
    DirectGraphics directGraphics;
    Display display;
    GameCanvas gameCanvas;
    GameThread gameThread;

    public static void main(String[] argv) {
        org.microemu.app.Main.main(new String[] { TeltaLor_2.class.getName() });
    }

    public TeltaLor_2() {
        display = Display.getDisplay(this);
        gameCanvas = new GameCanvas(this);
        // 1x1 placeholder images
        images[59] = Image.createImage(1, 1);
        images[60] = Image.createImage(1, 1);
        images[61] = Image.createImage(1, 1);
        images[62] = Image.createImage(1, 1);
        try {
            images[1] = Image.createImage("/back2.png");
            images[57] = Image.createImage("/mg_logo.png");
            images[58] = Image.createImage("/dblogo.png");
            images[68] = Image.createImage("/awalk.png");
            images[5] = Image.createImage("/opt_nor.png");
            images[6] = Image.createImage("/text.png");
            images[0] = Image.createImage("/title2.png");
            images[16] = Image.createImage("/tools3.png");
            images[38] = Image.createImage("/fireplace.png");
            images[48] = Image.createImage("/lava2.png");
            images[54] = Image.createImage("/lava.png");
            images[55] = Image.createImage("/parazs.png");
            images[51] = Image.createImage("/tools4.png");
            images[20] = Image.createImage("/lanc.png");
            sounds[0] = new Sound(soundClipA, 1);
            sounds[1] = new Sound(soundClipB, 1);
            sounds[2] = new Sound(soundClipC, 1);
            sounds[3] = new Sound(soundClipE, 1);
            sounds[4] = new Sound(soundClipD, 1);
        } catch (Exception ex) {
            System.out.println("" + ex.getMessage());
        }
        screenWidth = gameCanvas.getWidth();
        centerX = screenWidth / 2;
        screenHeight = gameCanvas.getHeight();
        bulletSpeed = 180;
        bulletDelay = 200;
        safeTileX = 3;
        safeTileY = 3;
        damage = 0;
        dialogIndex = 0;
        dialogDelay = 20;
        controlMode = 0;
        keyCount = 0;
        menuItemContinue = 10;
        doorTile = 11;
        floorTile = 12;
        imagesLoaded = 0;
        initTables();
        loadScore();
        if (stage != 1) {
            controlMode = 1;
        }
        initMenu();
        display.setCurrent(gameCanvas);
        gameThread = new GameThread(this);
        gameThread.start();
        System.gc();
    }

    // Fills the tables that nothing else fills
    void initTables() {
        loadTileData();
        buildSineTable();
    }

    // Title and menu screens in their start state; the splash screens and the intro run first
    void initMenu() {
        screenState = 1;
        gameState = 1;
        animFrame3 = 0;
        blinkPhase = 0;
    }

	protected void startApp()
	{
	}

	protected void pauseApp()
	{
		if (gameCanvas != null) gameCanvas.hideNotify();
	}

	protected void destroyApp(boolean unconditional)
	{
		// ends the game loop, also when it waits for a paint that the closing display drops
		soundOn = 1;
		gameThread.interrupt();
		stopSounds();
		saveScore();
		display.setCurrent(null);
		notifyDestroyed();
	}

	//  Load and save the progress record
	public void loadScore()
	{
		try
		{
			recordStore = RecordStore.openRecordStore(recordName, false);
			try
			{
				byte[] record = recordStore.getRecord(1);
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(record));
				stage = dis.readInt();
			}
			catch (IOException e)
			{
				System.out.println(e);
			}
			recordStore.closeRecordStore();
		}
		catch (RecordStoreNotFoundException e)
		{
			System.out.println(e);
		}
		catch (RecordStoreException e)
		{
			System.out.println(e);
		}
	}

	public void saveScore()
	{
		try
		{
			recordStore = RecordStore.openRecordStore(recordName, true);
			int count = recordStore.getNumRecords();

			try
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				dos.writeInt(stage);

				byte[] b = baos.toByteArray();
				if (count == 0)
				{
					recordStore.addRecord(b, 0, b.length);
				}
				else
				{
					recordStore.setRecord(1, b, 0, b.length);
				}
			}
			catch (IOException ioe)
			{
				System.out.println("" + ioe);
			}
			recordStore.closeRecordStore();
		}
		catch (RecordStoreNotFoundException e)
		{
			System.out.println(e);
		}
		catch (RecordStoreException e)
		{
			System.out.println(e);
		}
	}

	//  Sound functions
	public void playSound(int soundsNum)
	{
		stopSounds();
		// Play only when every sound is in state 1
		for (int i = 0; i < 5; i++)
		{
			if (sounds[i].getState() != 1) return;
		}
		if (lives == 1)
		{
			sounds[soundsNum].play(1);
		}
	}

	public void stopSounds()
	{
		for (int i = 0; i < 5; i++)
		{
			sounds[i].stop();
		}
	}

	public void commandAction(Command c, Displayable d)
	{
	}

	// Decode the level strings into the tile tables, four characters per pair of tiles
	public void loadTileData()
	{
		String[] levelData = {"\076\113\113\040\100\113\151\042\103\112\206\044\075\111\052\062\077\111\110\064\100\110\146\066\102\110\204\070\074\107\050\106\077\107\105\110\101\106\143\112\103\107\201\113\074\105\045\132\076\105\103\134\100\104\141\136\102\105\177\137\075\103\042\156\077\103\100\160\101\102\136\162\102\103\174\163\074\101\040\202\076\100\076\204\100\101\134\205\103\101\171\207\105\100\227\211\077\077\073\227\100\077\131\231\102\076\167\233\104\076\225\235\077\075\070\253\101\075\126\255\103\074\164\257\105\075\222\260\076\073\066\277\100\073\124\301\102\072\162\303\105\073\217\304",
"\077\112\160\043\073\110\055\050\101\112\214\052\074\110\112\057\076\111\146\065\073\106\043\073\101\111\202\074\075\107\077\101\076\107\134\110\100\107\170\117\075\105\065\124\102\107\224\126\077\105\121\133\100\105\156\142\074\103\053\147\102\104\212\151\077\103\107\156\101\102\143\165\074\100\041\172\103\102\177\174\076\100\075\201\101\101\131\207\103\101\165\216\076\077\063\223\105\101\221\225\100\077\117\232\102\076\153\241\077\075\050\246\105\076\207\250\101\074\104\255\102\074\141\264\077\072\036\271\104\075\175\272\101\072\072\300\103\073\126\306\104\073\163\315\100\071\060\322",
"\073\110\122\045\071\107\050\051\077\113\224\053\074\111\153\060\072\107\101\065\071\105\027\072\077\110\203\074\075\107\131\100\072\105\060\105\077\107\162\114\075\104\110\121\073\102\036\126\100\107\213\127\076\105\141\134\075\103\067\141\101\104\171\150\076\102\120\155\074\100\046\162\102\105\222\163\101\103\150\170\077\101\076\175\102\102\201\204\101\101\127\210\077\077\055\215\102\100\160\224\100\076\106\231\077\075\034\235\105\101\210\237\103\077\136\244\100\075\065\251\104\077\167\257\103\075\115\264\101\073\043\271\106\077\220\273\104\075\146\300\102\072\074\305\107\075\176\313\104\073\125\320\102\071\053\325",
"\066\105\045\042\070\106\117\045\073\111\171\047\070\105\070\061\073\107\142\064\075\111\214\066\070\103\041\076\073\104\113\101\075\107\165\103\073\102\064\116\075\105\136\120\076\106\211\123\073\100\035\133\075\103\107\135\076\105\162\137\075\101\060\152\076\103\133\154\100\104\205\157\075\076\031\167\076\101\104\171\100\102\156\174\076\077\055\206\101\101\127\210\103\102\201\213\101\077\100\225\103\101\152\227\104\103\225\232\101\075\051\242\103\077\123\244\104\100\176\247\103\075\074\261\104\076\147\264\106\101\221\266\103\073\045\276\104\074\120\301\106\077\172\303\104\073\071\315\106\075\143\320\111\077\215\322",
"\066\102\064\045\070\107\167\046\070\104\134\057\071\103\100\067\072\107\204\070\071\100\045\100\073\104\150\101\073\103\115\111\075\106\220\113\072\100\062\122\075\104\165\123\074\103\132\133\074\100\077\144\076\104\202\145\075\077\043\154\076\102\147\156\077\100\113\166\101\105\216\167\077\077\060\176\101\102\163\200\101\100\130\210\100\077\075\220\102\102\200\222\100\074\042\231\102\100\145\232\103\077\111\242\104\102\215\244\103\074\056\253\105\100\161\254\105\076\126\265\104\074\073\275\107\101\176\276\104\073\040\305\106\076\143\307\106\074\110\317\110\101\213\320",
"\066\102\136\041\066\101\100\044\067\077\042\047\071\104\200\061\070\103\143\064\071\100\105\070\070\077\050\073\073\105\205\104\072\103\150\110\073\101\112\113\072\077\055\117\074\105\213\130\075\102\155\134\074\101\120\137\075\076\062\143\076\105\220\154\077\103\162\157\076\100\125\163\077\077\067\166\101\104\225\200\100\103\170\203\101\101\132\206\101\076\074\212\100\075\037\215\102\103\175\226\103\101\137\232\102\077\102\235\103\074\044\241\104\103\202\252\105\100\144\256\104\077\107\261\105\074\051\265\107\102\207\276\106\101\152\301\107\076\114\305\106\075\057\310\111\103\214\321",
"\066\077\113\040\066\101\151\042\067\102\206\044\071\075\052\062\071\077\110\064\070\100\146\066\070\102\204\070\072\075\050\106\073\077\105\110\073\100\143\112\073\103\201\113\074\075\045\132\074\077\103\134\074\100\141\136\074\103\177\137\077\075\042\156\077\077\100\160\077\100\136\162\076\103\174\163\100\075\040\202\100\076\076\204\100\101\134\205\101\103\171\207\101\104\227\211\103\077\073\227\102\101\131\231\102\102\167\233\102\104\225\235\105\077\070\253\105\101\126\255\105\102\164\257\105\105\222\260\106\077\066\277\106\101\124\301\106\102\162\303\107\105\217\304",
"\067\076\160\043\071\072\055\050\067\100\214\052\070\074\112\057\070\077\146\065\073\072\043\073\071\101\202\074\073\075\077\101\072\077\134\110\072\101\170\117\075\075\065\124\072\103\224\126\075\077\121\133\074\101\156\142\076\075\053\147\074\102\212\151\077\077\107\156\077\100\143\165\100\074\041\172\077\102\177\174\100\076\075\201\101\101\131\207\101\103\165\216\102\077\063\223\101\105\221\225\102\101\117\232\102\102\153\241\105\077\050\246\103\104\207\250\105\100\104\255\104\102\141\264\107\076\036\271\104\105\175\272\107\100\072\300\107\103\126\306\106\105\163\315\110\101\060\322",
"\071\072\122\045\073\071\050\051\067\077\224\053\070\075\153\060\072\073\101\065\075\071\027\072\071\076\203\074\073\075\131\100\074\073\060\105\073\077\162\114\075\074\110\121\077\072\036\126\072\101\213\127\074\077\141\134\077\075\067\141\075\100\171\150\076\076\120\155\100\074\046\162\074\103\222\163\077\101\150\170\101\077\076\175\076\102\201\204\101\101\127\210\103\077\055\215\100\102\160\224\102\100\106\231\105\077\034\235\101\105\210\237\103\103\136\244\104\101\065\251\102\105\167\257\105\103\115\264\107\101\043\271\102\107\220\273\104\105\146\300\106\102\074\305\105\107\176\313\106\105\125\320\110\103\053\325",
"\074\067\045\042\072\070\117\045\071\073\171\047\074\071\070\061\073\073\142\064\071\075\214\066\076\071\041\076\075\072\113\101\073\075\165\103\077\072\064\116\075\075\136\120\072\076\211\123\101\072\035\133\077\075\107\135\074\077\162\137\101\075\060\152\076\077\133\154\074\100\205\157\103\074\031\167\100\077\104\171\076\100\156\174\102\077\055\206\101\101\127\210\077\102\201\213\103\101\100\225\101\103\152\227\076\105\225\232\105\101\051\242\103\103\123\244\100\104\176\247\105\103\074\261\102\104\147\264\100\107\221\266\107\103\045\276\104\104\120\301\102\107\172\303\106\105\071\315\104\107\143\320\103\111\215\322",
"\076\066\064\045\072\071\167\046\074\070\134\057\077\071\100\067\072\073\204\070\101\070\045\100\075\072\150\101\077\073\115\111\073\074\220\113\100\072\062\122\075\074\165\123\076\075\132\133\100\074\077\144\074\076\202\145\103\075\043\154\076\076\147\156\101\076\113\166\075\101\216\167\103\077\060\176\077\100\163\200\101\100\130\210\102\101\075\220\076\102\200\222\104\100\042\231\100\102\145\232\103\103\111\242\076\104\215\244\105\102\056\253\101\104\161\254\103\104\126\265\104\104\073\275\101\107\176\276\106\105\040\305\102\106\143\307\104\106\110\317\100\111\213\320",
"\076\066\136\041\100\067\100\044\103\067\042\047\075\070\200\061\076\071\143\064\101\070\105\070\102\071\050\073\075\073\205\104\076\073\150\110\101\073\112\113\102\073\055\117\074\075\213\130\077\074\155\134\100\075\120\137\103\074\062\143\074\077\220\154\077\077\162\157\100\076\125\163\103\077\067\166\075\100\225\200\076\101\170\203\101\101\132\206\103\100\074\212\104\101\037\215\076\103\175\226\101\103\137\232\102\103\102\235\105\102\044\241\076\105\202\252\101\104\144\256\102\105\107\261\105\104\051\265\077\106\207\276\100\107\152\301\103\106\114\305\104\107\057\310\077\111\214\321",
"\102\067\113\040\100\067\151\042\077\066\206\044\105\071\052\062\103\071\110\064\100\070\146\066\076\070\204\070\104\073\050\106\103\073\105\110\101\072\143\112\077\073\201\113\104\075\045\132\102\075\103\134\100\074\141\136\076\075\177\137\105\077\042\156\103\077\100\160\101\076\136\162\076\077\174\163\104\101\040\202\102\100\076\204\100\101\134\205\077\101\171\207\075\100\227\211\103\103\073\227\100\103\131\231\076\102\167\233\074\102\225\235\103\105\070\253\101\105\126\255\077\104\164\257\075\105\222\260\102\107\066\277\100\107\124\301\076\106\162\303\075\107\217\304",
"\103\066\160\043\107\070\055\050\101\066\214\052\104\070\112\057\102\071\146\065\107\072\043\073\101\071\202\074\105\073\077\101\102\073\134\110\100\073\170\117\105\075\065\124\076\073\224\126\103\075\121\133\100\075\156\142\104\077\053\147\076\074\212\151\103\077\107\156\101\076\143\165\104\100\041\172\077\076\177\174\102\100\075\201\101\101\131\207\077\101\165\216\102\103\063\223\075\101\221\225\100\103\117\232\076\102\153\241\103\105\050\246\075\102\207\250\101\104\104\255\076\104\141\264\103\106\036\271\074\105\175\272\101\106\072\300\077\107\126\306\074\107\163\315\100\111\060\322",
"\107\070\122\045\111\073\050\051\103\067\224\053\104\071\153\060\106\073\101\065\111\075\027\072\103\070\203\074\105\073\131\100\106\075\060\105\103\073\162\114\105\074\110\121\107\076\036\126\100\073\213\127\102\075\141\134\105\077\067\141\101\074\171\150\102\076\120\155\104\100\046\162\076\075\222\163\101\077\150\170\103\101\076\175\076\076\201\204\101\101\127\210\103\103\055\215\076\100\160\224\100\102\106\231\103\105\034\235\075\101\210\237\077\103\136\244\100\105\065\251\074\103\167\257\077\105\115\264\101\107\043\271\072\103\220\273\074\105\146\300\076\106\074\305\073\105\176\313\074\107\125\320\076\111\053\325",
"\112\075\045\042\110\072\117\045\107\071\171\047\110\075\070\061\107\073\142\064\105\071\214\066\110\077\041\076\107\074\113\101\105\073\165\103\107\076\064\116\105\075\136\120\102\072\211\123\107\100\035\133\105\077\107\135\102\075\162\137\105\101\060\152\102\077\133\154\100\074\205\157\105\102\031\167\102\101\104\171\100\076\156\174\102\103\055\206\101\101\127\210\077\076\201\213\101\103\100\225\077\101\152\227\074\077\225\232\101\105\051\242\077\103\123\244\074\100\176\247\077\105\074\261\074\102\147\264\072\101\221\266\077\107\045\276\074\104\120\301\072\103\172\303\074\107\071\315\072\105\143\320\071\103\215\322",
"\112\076\064\045\110\073\167\046\110\074\134\057\111\077\100\067\106\073\204\070\111\100\045\100\107\074\150\101\107\077\115\111\105\072\220\113\106\100\062\122\105\074\165\123\104\077\132\133\104\100\077\144\102\074\202\145\105\103\043\154\102\076\147\156\103\100\113\166\101\075\216\167\103\103\060\176\101\076\163\200\101\100\130\210\100\103\075\220\076\076\200\222\100\104\042\231\076\100\145\232\077\103\111\242\074\076\215\244\077\104\056\253\075\100\161\254\075\102\126\265\074\104\073\275\073\101\176\276\074\107\040\305\072\102\143\307\072\104\110\317\070\101\213\320",
"\112\076\136\041\112\101\100\044\113\103\042\047\111\074\200\061\110\077\143\064\111\100\105\070\110\103\050\073\107\075\205\104\106\077\150\110\107\101\112\113\106\103\055\117\104\075\213\130\105\076\155\134\104\101\120\137\105\102\062\143\102\075\220\154\103\077\162\157\102\100\125\163\103\103\067\166\101\074\225\200\100\077\170\203\101\101\132\206\101\102\074\212\100\105\037\215\076\077\175\226\077\101\137\232\076\103\102\235\077\104\044\241\074\077\202\252\075\100\144\256\074\103\107\261\075\104\051\265\073\076\207\276\072\101\152\301\073\102\114\305\072\105\057\310\071\077\214\321",
"\112\103\113\040\112\101\151\042\113\076\206\044\111\105\052\062\111\103\110\064\110\100\146\066\110\076\204\070\106\105\050\106\107\103\105\110\107\100\143\112\107\077\201\113\104\105\045\132\104\103\103\134\104\100\141\136\104\077\177\137\103\105\042\156\103\103\100\160\103\100\136\162\102\077\174\163\100\105\040\202\100\102\076\204\100\101\134\205\101\077\171\207\101\074\227\211\077\103\073\227\076\101\131\231\076\076\167\233\076\074\225\235\075\103\070\253\075\101\126\255\075\076\164\257\075\075\222\260\072\103\066\277\072\101\124\301\072\076\162\303\073\075\217\304",
"\113\102\160\043\111\106\055\050\113\100\214\052\110\104\112\057\110\103\146\065\107\106\043\073\111\101\202\074\107\105\077\101\106\103\134\110\106\101\170\117\105\105\065\124\106\077\224\126\105\103\121\133\104\101\156\142\102\105\053\147\104\076\212\151\103\103\107\156\103\100\143\165\100\104\041\172\103\076\177\174\100\102\075\201\101\101\131\207\101\077\165\216\076\103\063\223\101\075\221\225\076\101\117\232\076\076\153\241\075\103\050\246\077\074\207\250\075\100\104\255\074\076\141\264\073\102\036\271\074\075\175\272\073\100\072\300\073\077\126\306\072\075\163\315\070\101\060\322",
"\111\106\122\045\107\111\050\051\113\103\224\053\110\105\153\060\106\107\101\065\105\111\027\072\111\102\203\074\107\105\131\100\104\107\060\105\107\103\162\114\105\104\110\121\103\106\036\126\106\101\213\127\104\103\141\134\103\105\067\141\105\100\171\150\102\102\120\155\100\104\046\162\104\077\222\163\103\101\150\170\101\103\076\175\102\076\201\204\101\101\127\210\077\103\055\215\100\076\160\224\076\100\106\231\075\103\034\235\101\075\210\237\077\077\136\244\074\101\065\251\076\075\167\257\075\077\115\264\073\101\043\271\076\073\220\273\074\075\146\300\072\076\074\305\075\073\176\313\072\075\125\320\070\077\053\325",
"\104\113\045\042\106\110\117\045\111\107\171\047\104\111\070\061\107\107\142\064\111\105\214\066\102\111\041\076\105\106\113\101\107\105\165\103\103\106\064\116\105\105\136\120\106\102\211\123\101\106\035\133\103\105\107\135\104\103\162\137\101\105\060\152\102\103\133\154\104\100\205\157\077\104\031\167\100\103\104\171\102\100\156\174\076\103\055\206\101\101\127\210\103\076\201\213\077\101\100\225\101\077\152\227\102\075\225\232\075\101\051\242\077\077\123\244\100\074\176\247\075\077\074\261\076\074\147\264\100\073\221\266\073\077\045\276\074\074\120\301\076\073\172\303\072\075\071\315\074\073\143\320\077\071\215\322",
"\102\112\064\045\106\111\167\046\104\110\134\057\103\111\100\067\106\107\204\070\101\110\045\100\105\106\150\101\103\107\115\111\107\104\220\113\100\106\062\122\105\104\165\123\102\105\132\133\100\104\077\144\104\102\202\145\077\105\043\154\102\102\147\156\101\102\113\166\105\101\216\167\077\103\060\176\103\100\163\200\101\100\130\210\076\101\075\220\102\076\200\222\074\100\042\231\100\076\145\232\077\077\111\242\102\074\215\244\075\076\056\253\101\074\161\254\077\074\126\265\074\074\073\275\101\073\176\276\072\075\040\305\076\072\143\307\074\072\110\317\100\071\213\320",
"\102\112\136\041\100\113\100\044\077\113\042\047\105\110\200\061\102\111\143\064\101\110\105\070\076\111\050\073\105\107\205\104\102\107\150\110\101\107\112\113\076\107\055\117\104\105\213\130\103\104\155\134\100\105\120\137\077\104\062\143\104\103\220\154\103\103\162\157\100\102\125\163\077\103\067\166\105\100\225\200\102\101\170\203\101\101\132\206\077\100\074\212\074\101\037\215\102\077\175\226\101\077\137\232\076\077\102\235\075\076\044\241\102\075\202\252\101\074\144\256\076\075\107\261\075\074\051\265\103\072\207\276\100\073\152\301\077\072\114\305\074\073\057\310\103\071\214\321",
"\076\113\113\040\100\113\151\042\103\112\206\044\075\111\052\062\077\111\110\064\100\110\146\066\102\110\204\070\074\107\050\106\077\107\105\110\101\106\143\112\103\107\201\113\074\105\045\132\076\105\103\134\100\104\141\136\102\105\177\137\075\103\042\156\077\103\100\160\101\102\136\162\102\103\174\163\074\101\040\202\076\100\076\204\100\101\134\205\103\101\171\207\105\100\227\211\077\077\073\227\100\077\131\231\102\076\167\233\104\076\225\235\077\075\070\253\101\075\126\255\103\074\164\257\105\075\222\260\076\073\066\277\100\073\124\301\102\072\162\303\105\073\217\304"};

		for (int y = 0; y < levelData.length; y++)
		{
			int count = 0;
			for (int x = 0; x < levelData[y].length(); x += 4)
			{
				char c1 = levelData[y].charAt(x);
				char c2 = levelData[y].charAt(x + 1);
				char c3 = levelData[y].charAt(x + 2);
				char c4 = levelData[y].charAt(x + 3);
				int score = c3 * 2 + (c1 % 2);
				score -= 128;
				int value = c4 * 2 + (c2 % 2);
				value -= 64;
				int tile1 = c1 / 2 - 32;
				int tile2 = c2 / 2 - 32;
				tileData[y][x / 2] = (byte)tile1;
				tileData[y][x / 2 + 1] = (byte)tile2;
				tileCost[y][x / 2] = score;
				tileCost[y][x / 2 + 1] = value;
				count++;
			}
			levelSeen[y] = (byte)(count * 2);
		}
	}

	// Build a 361-entry sine table from the first quadrant
	public void buildSineTable()
	{
		int[] sin256Map = {
			0, 71, 143, 214, 286, 357, 428, 499, 570, 641,
			711, 782, 852, 921, 991, 1060, 1129, 1198, 1266, 1334,
			1401, 1468, 1534, 1600, 1666, 1731, 1796, 1860, 1923, 1986,
			2048, 2110, 2171, 2231, 2290, 2349, 2408, 2465, 2522, 2578,
			2633, 2687, 2741, 2793, 2845, 2896, 2946, 2996, 3044, 3091,
			3138, 3183, 3228, 3271, 3314, 3355, 3396, 3435, 3474, 3511,
			3547, 3582, 3617, 3650, 3681, 3712, 3742, 3770, 3798, 3824,
			3849, 3873, 3896, 3917, 3937, 3956, 3974, 3991, 4006, 4021,
			4034, 4046, 4056, 4065, 4074, 4080, 4086, 4090, 4094, 4095,
			4096
		};

		fogMap = new int[361];

		for (int i = 0; i < 90; i++)
		{
			fogMap[i] = sin256Map[i];
			fogMap[90  + i] = sin256Map[90 - i];
			fogMap[180 + i] = -sin256Map[i];
			fogMap[270 + i] = -sin256Map[90 - i];
		}
	}

	public int sin(int angle)
	{
		if (angle < 0) angle += 360;
		if (angle > 360) angle -= 360;
		return fogMap[angle];
	}

	public int cos(int angle)
	{
		if (angle < 0) angle += 360;
		if (angle > 360) angle -= 360;
		if (angle > 90) angle -= 360;
		return fogMap[90 - angle];
	}

    /**
     * Builds the level for the current stage. loadState is 1 while loading, 2 when an image slot
     * is still empty, and 0 once the level is ready with screenState set to 3.
     */
    public void initLevel() {
        loadState = 1;
        if (this.imagesLoaded == 0) {
            // These 1x1 placeholders fill slots that get no file, so the null check below passes
            // for them; slot 0 is replaced by the walk image further down.
            this.images[0] = Image.createImage(1, 1);
            this.images[57] = Image.createImage(1, 1);
            this.images[58] = Image.createImage(1, 1);
            this.images[67] = Image.createImage(1, 1);
            this.images[64] = Image.createImage(1, 1);

            try {
                // Any exception here stops the remaining loads in this block, and the slots it
                // leaves null make the check below return with loadState 2.
                this.images[2] = Image.createImage("/aattack.png");
                this.images[3] = Image.createImage("/ajump.png");
                this.images[4] = Image.createImage("/adead.png");
                this.images[10] = Image.createImage("/wall4.png");
                this.images[11] = Image.createImage("/wall3.png");
                this.images[12] = Image.createImage("/floor3.png");
                this.images[63] = Image.createImage("/wall5.png");
                this.images[65] = Image.createImage("/floor8.png");
                this.images[66] = Image.createImage("/wall9.png");
                this.images[8] = Image.createImage("/hole.png");
                this.images[9] = Image.createImage("/torch.png");
                this.images[13] = Image.createImage("/sphere.png");
                this.images[14] = Image.createImage("/health.png");
                this.images[15] = Image.createImage("/potion.png");
                this.images[16] = Image.createImage("/tools3.png");
                this.images[17] = Image.createImage("/key.png");
                this.images[18] = Image.createImage("/skull.png");
                this.images[19] = Image.createImage("/fall.png");
                this.images[22] = Image.createImage("/barrel.png");
                this.images[28] = Image.createImage("/dam_mon.png");
                this.images[25] = Image.createImage("/dam_kni.png");
                this.images[24] = Image.createImage("/opt_v.png");
                this.images[32] = Image.createImage("/tocsa.png");
                this.images[33] = Image.createImage("/portal.png");
                this.images[39] = Image.createImage("/nyil.png");
                this.images[40] = Image.createImage("/buzogany.png");
                this.images[41] = Image.createImage("/fireball.png");
                this.images[26] = Image.createImage("/savtocsa.png");
                this.images[45] = Image.createImage("/chair.png");
                this.images[44] = Image.createImage("/desk.png");
                this.images[46] = Image.createImage("/fireball2.png");
                this.images[49] = Image.createImage("/racs.png");
                this.images[50] = Image.createImage("/monlight.png");
                this.images[52] = Image.createImage("/sword.png");
                this.images[53] = Image.createImage("/crystal.png");
                this.images[56] = Image.createImage("/cseppko.png");
                this.images[23] = Image.createImage("/mon2.png");
                this.images[27] = Image.createImage("/mon5.png");
                this.images[21] = Image.createImage("/mon3.png");
                this.images[34] = Image.createImage("/mon7.png");
                this.images[29] = Image.createImage("/mon6.png");
                this.images[30] = Image.createImage("/mon4.png");
                this.images[0] = Image.createImage("/awalk.png");
                this.images[28] = Image.createImage("/dam_mon.png");
                this.images[25] = Image.createImage("/dam_kni.png");
                this.images[47] = Image.createImage("/astro.png");
                this.images[37] = Image.createImage("/logocsonti.png");
                this.images[42] = Image.createImage("/logo.png");
                this.images[36] = Image.createImage("/kislanc.png");
                this.images[7] = Image.createImage("/food.png");
                this.images[35] = Image.createImage("/csepp.png");
                this.images[43] = Image.createImage("/savcsepp.png");
                this.images[31] = Image.createImage("/csillan.png");
            } catch (Exception ignored) {
            }

            // This is set even when a load failed, so later calls skip the file loads and go
            // straight to the null check.
            this.imagesLoaded = 1;
        }

        // Every slot from 0 to 68 must hold an image, so the array needs at least 69 entries.
        for(int i = 0; i < 69; ++i) {
            if (this.images[i] == null) {
                this.loadState = 2;
                return;
            }
        }

        // Only the upper bound is clamped, so levelData needs at least 13 entries.
        if (this.stage > 12) {
            this.stage = 12;
        }

        this.bulletSpeed = 204;
        this.bulletDelay = 150;
        // Integer division: 204 / 60 = 3 and 150 / 60 = 2.
        this.safeTileX = this.bulletSpeed / 60;
        this.safeTileY = this.bulletDelay / 60;
        this.cursorX = 24;
        this.cursorY = 30;
        // With these values this gives 24 - 30 = -6, and the next line gives 30 - 30 = 0.
        this.dialogIndex = this.cursorX - 30;
        this.dialogDelay = 30 - this.cursorY;
        this.damage = 23;
        this.scale = 15;
        this.pauseTimer = 0;
        this.entityCount = 0;
        this.attackMode = 0;
        this.health2 = 41;
        this.animStep = 5;
        this.attackStep = 0;
        this.actionState = 0;
        this.alertLevel = 0;
        this.deathTimer = 0;
        this.misc = 0;
        this.endMode = 0;
        // Stages 0 to 4 use slots 10, 11 and 12; stages 5 to 8 use 63, 11 and 65; stages 9 and up
        // use 66, 11 and 12.
        if (this.stage < 5) {
            this.menuItemContinue = 10;
            this.doorTile = 11;
            this.floorTile = 12;
        } else if (this.stage > 4 && this.stage < 9) {
            this.menuItemContinue = 63;
            this.doorTile = 11;
            this.floorTile = 65;
        } else {
            this.menuItemContinue = 66;
            this.doorTile = 11;
            this.floorTile = 12;
        }

        // Level rows are 26 characters apart; codes 24..39 place entities, anything else is a tile.
        for(int mx = 0; mx < 25; ++mx) {
            // Reads a 25 by 16 grid, so each level string needs at least 15 * 26 + 25 = 415
            // characters.
            for(int my = 0; my < 16; ++my) {
                if (this.levelData[this.stage].charAt(my * 26 + mx) >= 24 && this.levelData[this.stage].charAt(my * 26 + mx) <= 39) {
                    // Entities sit at the centre of a 60-unit cell, so column 2 gives 2 * 60 + 30
                    // = 150.
                    this.enemyX[this.entityCount] = mx * 60 + 30;
                    this.enemyY[this.entityCount] = my * 60 + 30;
                    // Codes 24 to 39 map to types 1 to 16.
                    this.entityType[this.entityCount] = (byte)(this.levelData[this.stage].charAt(my * 26 + mx) - 23);
                    // The tile under an entity is 45 for types 5 and 12, 46 for types 6 and 13,
                    // and 0 for all others.
                    if (this.entityType[this.entityCount] != 5 && this.entityType[this.entityCount] != 6 && this.entityType[this.entityCount] != 12 && this.entityType[this.entityCount] != 13) {
                        this.tileMap[mx][my] = 0;
                    } else if (this.entityType[this.entityCount] != 5 && this.entityType[this.entityCount] != 12) {
                        this.tileMap[mx][my] = 46;
                    } else {
                        this.tileMap[mx][my] = 45;
                    }

                    // Types 2 and 4 start in state -4; every other type starts in state 1.
                    if (this.entityType[this.entityCount] != 2 && this.entityType[this.entityCount] != 4) {
                        this.enemyState[this.entityCount] = 1;
                    } else {
                        this.enemyState[this.entityCount] = -4;
                    }

                    switch(this.entityType[this.entityCount]) {
                        case 1:
                            this.enemyDir[this.entityCount] = 1;
                            break;
                        case 3:
                            // Type 3 gets direction 3 on stages 0 and 2 to 5, and direction 2
                            // elsewhere.
                            if (this.stage <= 5 && this.stage != 1) {
                                this.enemyDir[this.entityCount] = 3;
                            } else {
                                this.enemyDir[this.entityCount] = 2;
                            }
                            break;
                        case 7:
                            this.enemyDir[this.entityCount] = 2;
                            break;
                        case 9:
                            if (this.stage > 5) {
                                this.enemyDir[this.entityCount] = 3;
                            } else {
                                this.enemyDir[this.entityCount] = 4;
                            }
                            break;
                        case 10:
                            if (this.stage > 10) {
                                this.enemyDir[this.entityCount] = 1;
                            } else {
                                this.enemyDir[this.entityCount] = 2;
                            }
                            break;
                        case 14:
                            if (this.stage > 10) {
                                this.enemyDir[this.entityCount] = 3;
                            } else {
                                this.enemyDir[this.entityCount] = 4;
                            }
                            break;
                        case 15:
                            this.enemyDir[this.entityCount] = 12;
                            break;
                        default:
                            this.enemyDir[this.entityCount] = 2;
                    }

                    this.cooldown[this.entityCount] = 0;
                    this.enemyFrame[this.entityCount] = 0;
                    // For types 5 and 12, enemyHp and enemyType hold a second point 32 units to
                    // the right, so x = 150 gives 182.
                    if (this.entityType[this.entityCount] == 5 || this.entityType[this.entityCount] == 12) {
                        this.enemyHp[this.entityCount] = this.enemyX[this.entityCount] + 32;
                        this.enemyType[this.entityCount] = this.enemyY[this.entityCount];
                        this.cooldown[this.entityCount] = 18;
                    }

                    // For types 6 and 13, the second point is 32 units below instead.
                    if (this.entityType[this.entityCount] == 6 || this.entityType[this.entityCount] == 13) {
                        this.enemyHp[this.entityCount] = this.enemyX[this.entityCount];
                        this.enemyType[this.entityCount] = this.enemyY[this.entityCount] + 32;
                        this.cooldown[this.entityCount] = 0;
                    }

                    // Types 7, 10 and 15 take two slots. The second slot gets type 8 after a 7 and
                    // type 11 otherwise, with state 0. Its other fields are not set here. The
                    // arrays need room for entityCount + 1, and entityCount is a byte.
                    if (this.entityType[this.entityCount] != 7 && this.entityType[this.entityCount] != 10 && this.entityType[this.entityCount] != 15) {
                        ++this.entityCount;
                    } else {
                        if (this.entityType[this.entityCount] == 7) {
                            this.entityType[this.entityCount + 1] = 8;
                        } else {
                            this.entityType[this.entityCount + 1] = 11;
                        }

                        this.enemyState[this.entityCount + 1] = 0;
                        this.entityCount = (byte)(this.entityCount + 2);
                    }
                } else {
                    // Any code outside 24 to 39 is stored as the tile itself.
                    this.tileMap[mx][my] = (byte)this.levelData[this.stage].charAt(my * 26 + mx);
                }
            }
        }

        System.gc();
        this.idleFlag = 0;
        this.direction = 0;
        this.potionCount = 0;
        this.controlMode = 1;
        this.running = false;
        this.carriedItem = 0;
        this.frameCount = 0;
        this.animating = 0;
        this.bonusIndex = 0;
        // Stages 1, 7, 9 and 11 start with animating set, using bonusIndex 0, 12, 19 and 22
        // respectively.
        if (this.stage == 1) {
            this.animating = 1;
            this.bonusIndex = 0;
        }

        if (this.stage == 7) {
            this.animating = 1;
            this.bonusIndex = 12;
        }

        if (this.stage == 9) {
            this.animating = 1;
            this.bonusIndex = 19;
        }

        if (this.stage == 11) {
            this.animating = 1;
            this.bonusIndex = 22;
        }

        // This is reached only after every image slot was found filled.
        this.loadState = 0;
        this.screenState = 3;
        this.animFrame3 = 0;
        this.cameraY = 0;
        this.health = 0;
        this.gold = 0;
        this.bobOffset = 0;
        this.altFrame = 0;
        this.blinkPhase = 0;
        this.coins = 0;
    }

    // ============================================================
    // GAME THREAD
    // ============================================================

    /**
     * Per-tick game logic working directly on the outer TeltaLor_2 fields. Positions in
     * bulletSpeed and bulletDelay use 60 units per tile, and tileMap is indexed [tile x][tile y].
     */
    class GameThread extends Thread {
        private final TeltaLor_2 game;

        GameThread(TeltaLor_2 game) { this.game = game; }

        public void run() {
            // The loop keeps running only while soundOn is 0, so setting it to anything else ends
            // the thread after the current frame.
            while (game.soundOn == 0) {
                switch (game.screenState) {
                    case 1: updateIntro(); break;
                    case 3: updateGame(); break;
                }
                ((Canvas) game.gameCanvas).repaint();
                // The 35 ms sleep paces the loop at about 28 frames a second (1000 / 35).
                // serviceRepaints then waits for the paint before the next update runs.
                try { Thread.sleep(35L); } catch (Exception ex) {}
                ((Canvas) game.gameCanvas).serviceRepaints();
            }
        }

        void updateEntities() {
            // clear the occupancy grid and advance animated tiles
            for (int i = 0; i < 24; i++)
            for (int j = 0; j < 16; j++) {
                mapData[i][j] = 0;
                // Tiles above 59 advance one step per frame. 87 becomes 88 and wraps to 1 in the
                // same pass.
                if (tileMap[i][j] > 59) tileMap[i][j]++;
                if (tileMap[i][j] == 88) tileMap[i][j] = 1;
                if (tileMap[i][j] == 41) tileMap[i][j] = 42;
                if (tileMap[i][j] == 43) tileMap[i][j] = 44;
            }

            int n, j;
            // dirX is reused as the count of visible close-range enemies whose slots are listed in
            // itemX.
            dirX = 0;
            for (n = 0; n < entityCount; n++) {
                switch (entityType[n]) {
                case 1: case 3: case 9: case 14:
                    if (enemyState[n] == 1 && enemyX[n] - bulletSpeed < 200 && enemyX[n] + bulletSpeed > -200 && enemyY[n] - bulletDelay < 200 && enemyY[n] + bulletDelay > -200) {
                        hitFlash = entityType[n];
                        // The pre-move position is kept so the overlap pass after the loop can
                        // roll this enemy back.
                        enemyHp[n] = enemyX[n]; enemyType[n] = enemyY[n];
                        itemX[dirX] = n; dirX++;

                        if (enemyFrame[n] > 0) enemyFrame[n]--;
                        // step towards the player; negative while recoiling or while the player is hurt
                        if (cooldown[n] > 0) {
                            // j scales a 4 px step. A value of 1 approaches by 4, -3 recoils by 12
                            // while cooldown counts down, and -2 backs off by 8 while
                            // alertLevel stays above 1.
                            j = -3;
                            cooldown[n]--;
                        } else j = 1;
                        if (cooldown[n] == 0 && alertLevel > 1) j = -2;
                        // The 8 px dead zone stops jitter once the enemy is aligned. Each axis is
                        // probed alone so the enemy slides along walls. Tiles are 60 px.
                        if (enemyX[n] > bulletSpeed + 8 && isWalkable((enemyX[n] - (j << 2)) / 60, enemyY[n] / 60, 0) == 1) enemyX[n] -= (j << 2);
                        if (enemyX[n] < bulletSpeed - 8 && isWalkable((enemyX[n] + (j << 2)) / 60, enemyY[n] / 60, 0) == 1) enemyX[n] += (j << 2);
                        if (enemyY[n] > bulletDelay + 8 && isWalkable(enemyX[n] / 60, (enemyY[n] - (j << 2)) / 60, 0) == 1) enemyY[n] -= (j << 2);
                        if (enemyY[n] < bulletDelay - 8 && isWalkable(enemyX[n] / 60, (enemyY[n] + (j << 2)) / 60, 0) == 1) enemyY[n] += (j << 2);
                        // Each cell packs entity slots as 4-bit nibbles holding n+1, so 0 means
                        // empty and a slot index fits only while n+1 is at most 15. Slots 2 then 4
                        // in one cell give (3 << 4) + 5 = 0x35.
                        mapData[enemyX[n] / 60][enemyY[n] / 60] = mapData[enemyX[n] / 60][enemyY[n] / 60] << 4;
                        mapData[enemyX[n] / 60][enemyY[n] / 60] += n + 1;

                        enemyDX[n] = enemyX[n] - bulletSpeed;
                        enemyDY[n] = enemyY[n] - bulletDelay;
                        // The angle is damage in 15 degree steps plus 5, so damage 4 gives 295.
                        // The >> 12 binds after the subtraction and addition, so the whole rotated
                        // sum is rescaled.
                        cosA = cos(360 - (damage * 15 + 5));
                        level = sin(360 - (damage * 15 + 5));
                        int xx = cosA * enemyDX[n] - level * enemyDY[n] >> 12;
                        int yy = level * enemyDX[n] + cosA * enemyDY[n] >> 12;
                        screenX[n] = xx;
                        screenY[n] = yy * 10 / scale;

                        // The contact box is 22 by 30 and the damage box below is 20 by 28. In the
                        // band between them the enemy touches the player without hurting.
                        if (Math.abs(enemyDX[n]) < 22 && Math.abs(enemyDY[n]) < 30 && cooldown[n] == 0) {
                            // The player's attack lands only on an enemy roughly in front:
                            // sideways offset under 25 and depth above -5.
                            if (actionState == 1 && Math.abs(screenX[n]) < 25 && screenY[n] > -5) {
                                enemyDir[n]--; cooldown[n] = 3;
                            }
                            else
                                if (Math.abs(enemyDX[n]) < 20 && Math.abs(enemyDY[n]) < 28) {
                                    enemyFrame[n] = typeCooldown[hitFlash];
                                    if (alertLevel == 0) {
                                        attackMode = 3;
                                        direction = -1 * direction;
                                    }

                                    // the player is pushed away from the enemy
                                    if (enemyX[n] > bulletSpeed && isWalkable((bulletSpeed - 2) / 60, bulletDelay / 60, 1) == 1) bulletSpeed -= 2;
                                    if (enemyX[n] < bulletSpeed && isWalkable((bulletSpeed + 2) / 60, bulletDelay / 60, 1) == 1) bulletSpeed += 2;
                                    if (enemyY[n] > bulletDelay && isWalkable(bulletSpeed / 60, (bulletDelay - 2) / 60, 1) == 1) bulletDelay -= 2;
                                    if (enemyY[n] < bulletDelay && isWalkable(bulletSpeed / 60, (bulletDelay + 2) / 60, 1) == 1) bulletDelay += 2;

                                    // While alertLevel is above 1, close-range enemies back off
                                    // instead of approaching.
                                    alertLevel = 3;
                                    health2 -= 2; playSound(3);
                                }
                        } if (enemyDir[n] < 1 && cooldown[n] == 0) {
                            playSound(4); enemyState[n] = 0;
                        }
                    } break;
                case 2: // patrols horizontally
                    // For patrollers enemyState is the velocity, -4 or 4. Any nonzero tile half a
                    // tile ahead reverses it.
                    if (enemyState[n] == -4 && tileMap[(enemyX[n] - 30) / 60][enemyY[n] / 60] != 0) enemyState[n] = 4;
                    if (enemyState[n] == 4 && tileMap[(enemyX[n] + 30) / 60][enemyY[n] / 60] != 0) enemyState[n] = -4;
                    enemyX[n] += enemyState[n];
                    mapData[enemyX[n] / 60][enemyY[n] / 60] = mapData[enemyX[n] / 60][enemyY[n] / 60] << 4;
                    mapData[enemyX[n] / 60][enemyY[n] / 60] += n + 1;

                    enemyDX[n] = enemyX[n] - bulletSpeed;
                    enemyDY[n] = enemyY[n] - bulletDelay;
                    if (enemyX[n] - bulletSpeed < 200 && enemyX[n] + bulletSpeed > -200 && enemyY[n] - bulletDelay < 200 && enemyY[n] + bulletDelay > -200) {
                        cosA = cos(360 - (damage * 15 + 5));
                        level = sin(360 - (damage * 15 + 5));
                        int xx = cosA * enemyDX[n] - level * enemyDY[n] >> 12;
                        int yy = level * enemyDX[n] + cosA * enemyDY[n] >> 12;
                        screenX[n] = xx;
                        screenY[n] = yy * 10 / scale;

                        if (Math.abs(enemyDX[n]) < 26 && Math.abs(enemyDY[n]) < 30) {
                            alertLevel = 3;
                            playSound(3); health2 -= 8;
                        }
                    } else {
                        screenX[n] = -300;
                        screenY[n] = -300;
                    } break;
                case 4: // patrols vertically
                    if (enemyState[n] == -4 && tileMap[enemyX[n] / 60][(enemyY[n] - 30) / 60] != 0) enemyState[n] = 4;
                    if (enemyState[n] == 4 && tileMap[enemyX[n] / 60][(enemyY[n] + 30) / 60] != 0) enemyState[n] = -4;

                    enemyY[n] += enemyState[n];
                    mapData[enemyX[n] / 60][enemyY[n] / 60] = mapData[enemyX[n] / 60][enemyY[n] / 60] << 4;
                    mapData[enemyX[n] / 60][enemyY[n] / 60] += n + 1;

                    enemyDX[n] = enemyX[n] - bulletSpeed;
                    enemyDY[n] = enemyY[n] - bulletDelay;
                    if (enemyX[n] - bulletSpeed < 200 && enemyX[n] + bulletSpeed > -200 && enemyY[n] - bulletDelay < 200 && enemyY[n] + bulletDelay > -200) {
                        cosA = cos(360 - (damage * 15 + 5));
                        level = sin(360 - (damage * 15 + 5));
                        int xx = cosA * enemyDX[n] - level * enemyDY[n] >> 12;
                        int yy = level * enemyDX[n] + cosA * enemyDY[n] >> 12;
                        screenX[n] = xx;
                        screenY[n] = yy * 10 / scale;

                        if (Math.abs(enemyDX[n]) < 27 && Math.abs(enemyDY[n]) < 30) {
                            alertLevel = 3;
                            playSound(3); health2 -= 8;
                        }

                    } else {
                        screenX[n] = -300;
                        screenY[n] = -300;
                    } break;
                case 5: case 6: case 8: case 11: case 12: case 13:
                    // Types 8 and 11 are left out because their enemyBase fields hold a per-frame
                    // velocity, not a home position.
                    if (coins == 0 && entityType[n] != 8 && entityType[n] != 11) {
                        enemyState[n] = 1;
                        enemyX[n] = enemyHp[n]; enemyY[n] = enemyType[n];
                    } if (enemyState[n] == 1)
                    {if (entityType[n] == 5 || entityType[n] == 12) enemyX[n] += 12; else {
                        if (entityType[n] == 6 || entityType[n] == 13) enemyY[n] += 12;
                        else { enemyX[n] += enemyHp[n]; enemyY[n] += enemyType[n]; }
                    }
                    // Tile 2 also blocks in isWalkable. Reaching it deactivates the hazard.
                    if (tileMap[enemyX[n] / 60][enemyY[n] / 60] == 2) enemyState[n] = 0;
                    mapData[enemyX[n] / 60][enemyY[n] / 60] = mapData[enemyX[n] / 60][enemyY[n] / 60] << 4;
                    mapData[enemyX[n] / 60][enemyY[n] / 60] += n + 1;

                    enemyDX[n] = enemyX[n] - bulletSpeed;
                    enemyDY[n] = enemyY[n] - bulletDelay;
                    cosA = cos(360 - (damage * 15 + 5));
                    level = sin(360 - (damage * 15 + 5));
                    int xx = cosA * enemyDX[n] - level * enemyDY[n] >> 12;
                    int yy = level * enemyDX[n] + cosA * enemyDY[n] >> 12;
                    screenX[n] = xx;
                    screenY[n] = yy * 10 / scale;
                    if (Math.abs(screenX[n]) < 20 && Math.abs(screenY[n]) < 20) {
                        if (entityType[n] < 10) health2 -= 2; else health2 -= 3;
                        playSound(3);
                        alertLevel = 3;
                    }

                    // sprite direction relative to the player's heading, one of 8
                    enemyFrame[n] = (byte) (damage - cooldown[n]);
                    if (enemyFrame[n] > 0) enemyFrame[n]++; if (enemyFrame[n] < 0) enemyFrame[n]--;
                    enemyFrame[n] = (byte) (enemyFrame[n] / 3);
                    enemyFrame[n] = (byte) ((2 + enemyFrame[n]) % 8);
                    // Java's % keeps the sign of the dividend, so a negative result needs +8.
                    if (enemyFrame[n] < 0) enemyFrame[n] += 8;
                } break;
                case 7: case 10: case 15:
                    if (cooldown[n] > 0) cooldown[n]--;
                    if (enemyDir[n] < 1 && cooldown[n] == 0 && enemyState[n] == 1) {
                        playSound(4); enemyState[n] = 0;
                    } if (enemyState[n] == 1 && enemyX[n] - bulletSpeed < 200 && enemyX[n] + bulletSpeed > -200 && enemyY[n] - bulletDelay < 200 && enemyY[n] + bulletDelay > -200) {
                        // launch the projectile held in the next slot towards the player
                        if (enemyState[n] == 1 && coins == 0) {
                            // Slot n+1 must be this spawner's projectile. It is rewritten every
                            // frame while coins is 0.
                            enemyState[n + 1] = 1;
                            enemyX[n + 1] = enemyX[n]; enemyY[n + 1] = enemyY[n];
                            // Velocity is the offset to the player divided by 8, then scaled so
                            // |vx|+|vy| lands near 25. An offset of (400, 0) gives 50, k = 2,
                            // velocity 25. An offset of (80, 0) gives 10, k = 2, velocity 20
                            // because of integer division.
                            enemyHp[n + 1] = bulletSpeed - enemyX[n] >> 3;
                            enemyType[n + 1] = bulletDelay - enemyY[n] >> 3;
                            if (Math.abs(enemyHp[n + 1]) + Math.abs(enemyType[n + 1]) < 25) {
                                int k = Math.abs(enemyHp[n + 1]) + Math.abs(enemyType[n + 1]);
                                // Both components round to zero when the player is within a few
                                // pixels, and this keeps 25 / k from dividing by zero.
                                if (k == 0) k++;
                                k = 25 / k;
                                enemyHp[n + 1] = enemyHp[n + 1] * k;
                                enemyType[n + 1] = enemyType[n + 1] * k;
                            } if (Math.abs(enemyHp[n + 1]) + Math.abs(enemyType[n + 1]) > 25) {
                                int k = (Math.abs(enemyHp[n + 1]) + Math.abs(enemyType[n + 1])) / 25;
                                enemyHp[n + 1] = enemyHp[n + 1] / k;
                                enemyType[n + 1] = enemyType[n + 1] / k;
                            } if (enemyHp[n + 1] + enemyType[n + 1] < 2) {
                                enemyHp[n + 1]++; enemyType[n + 1]++;
                            } if (entityType[n] == 7) enemyFrame[n] = 2;
                        }
                        if (Math.abs(enemyDX[n]) < 22 && Math.abs(enemyDY[n]) < 30) {
                            if (cooldown[n] == 0 && actionState == 1) {
                                enemyDir[n]--; cooldown[n] = 3;
                            } else
                                if (cooldown[n] == 0) {
                                    playSound(3); health2--; alertLevel = 1;
                                }
                        } hitFlash = entityType[n];

                        // random wandering
                        if (coins < 36) {
                            if (coins != 0) enemyFrame[n] = 0;
                            // nextInt() % 2 yields -1, 0 or 1 because the remainder keeps the
                            // sign, so each axis moves one way, the other way, or not at all.
                            int xDifference = random.nextInt() % 2;
                            int yDifference = random.nextInt() % 2;
                            int k;
                            if (hitFlash == 15) k = 8; else k = 4;
                            if (xDifference == 1 && isWalkable((enemyX[n] - k) / 60, enemyY[n] / 60, 0) == 1) enemyX[n] -= k;
                            if (xDifference == -1 && isWalkable((enemyX[n] + k) / 60, enemyY[n] / 60, 0) == 1) enemyX[n] += k;
                            if (yDifference == -1 && isWalkable(enemyX[n] / 60, (enemyY[n] - k) / 60, 0) == 1) enemyY[n] -= k;
                            if (yDifference == 1 && isWalkable(enemyX[n] / 60, (enemyY[n] + k) / 60, 0) == 1) enemyY[n] += k;
                        } else enemyFrame[n] = 1;

                        mapData[enemyX[n] / 60][enemyY[n] / 60] = mapData[enemyX[n] / 60][enemyY[n] / 60] << 4;
                        mapData[enemyX[n] / 60][enemyY[n] / 60] += n + 1;

                        enemyDX[n] = enemyX[n] - bulletSpeed;
                        enemyDY[n] = enemyY[n] - bulletDelay;
                        cosA = cos(360 - (damage * 15 + 5));
                        level = sin(360 - (damage * 15 + 5));
                        int xx = cosA * enemyDX[n] - level * enemyDY[n] >> 12;
                        int yy = level * enemyDX[n] + cosA * enemyDY[n] >> 12;
                        screenX[n] = xx;
                        screenY[n] = yy * 10 / scale;

                        // The player's quadrant relative to the spawner picks 3, 9, 15 or 21 for
                        // the next slot, six steps apart. A type 8 or 11 slot reads its
                        // cooldown as a heading in the same units as damage.
                        if (coins == 0) {
                            if (enemyDX[n] > 0) {
                                if (enemyDY[n] > 0) cooldown[n + 1] = 9;
                                else cooldown[n + 1] = 3;
                            } else {
                                if (enemyDY[n] > 0) cooldown[n + 1] = 15;
                                else cooldown[n + 1] = 21;
                            }
                        }
                    } break;
                default:
                    break;
                }
            }

            // visible enemies that overlap step back to their previous position
            for (n = 0; n < dirX; n++)for (j = n + 1; j < dirX; j++)
                if (Math.abs(enemyX[itemX[n]] - enemyX[itemX[j]]) < 25 && Math.abs(enemyY[itemX[n]] - enemyY[itemX[j]]) < 25) {
                    enemyX[itemX[n]] = enemyHp[itemX[n]]; enemyY[itemX[n]] = enemyType[itemX[n]];
                }

            // bonusIndex only rises here, so each stage event fires once. hitFlash holds the type
            // of the last such enemy processed.
            if (hitFlash == 15) {
                if (stage == 7 && bonusIndex < 13) {
                    animating = 1; bonusIndex = 13;
                } if (stage == 12 && bonusIndex < 23) {
                    animating = 1; bonusIndex = 23;
                }
            } if (stage == 7 && enemyDir[12] == 1 && bonusIndex < 16) {
                animating = 1; bonusIndex = 16;
            } if (stage == 10 && (enemyState[7] == 0 || enemyState[8] == 0 || enemyState[9] == 0) && bonusIndex < 20) {
                animating = 1; bonusIndex = 20;
            } if (stage == 12) {
                if (enemyState[8] == 0 && bonusIndex < 25) {
                    animating = 1; bonusIndex = 25;
                } if (enemyState[8] == 0 && bonusIndex > 25 && bonusIndex < 27) {
                    animating = 1; bonusIndex = 27;
                }
            }
        }

        /**
         * Returns 1 if tile (x, y) can be entered and 0 otherwise, and flag 1 marks a player
         * probe. Coordinates outside the grid count as blocked. A call can change tileMap and
         * attackStep.
         */
        int isWalkable(int x, int y, int flag) {
            if (x < 0 || x > 25 || y < 0 || y > 15) return 0;

            switch (tileMap[x][y]) {
            case 2: case 4: case 19:
            case 45: case 46: case 48:
            case 54:
                return 0;
            // Opening tile 3 clears it for good and uses up attackStep, so later probes find an
            // ordinary open tile.
            case 3:
                // tile 3 opens once for the player while attackStep is set
                if (attackStep == 1 && flag == 1) {
                    attackStep = 0;
                    tileMap[x][y] = 0;
                    return 1;
                }
                return 0;
            default:
                return 1;
            }
        }

        void updateTimers() {
            // enemyCount is a countdown. A start of 5 or less gives attack frames at 4..2 and then
            // idle at 1. A larger start walks through 11..7, and 6 jumps to 1 to end the sequence.
            if (enemyCount > 0) enemyCount--;
            if (enemyCount == 6) enemyCount = 1;
            if (enemyCount == 1) {
                actionState = 0;
                enemyCount = 0;
            } if (enemyCount > 1 && enemyCount < 5) actionState = 1;

            // The player walks only while deathTimer is 0, and alertLevel drops by one per walking
            // frame.
            if (enemyCount > 6 && enemyCount < 12 && deathTimer == 0)
            {
                if (enemyCount == 10) actionState = 2;
                else actionState = 3;
                if (alertLevel > 0) alertLevel--;

                // step forward along the current heading, sliding along walls
                stepX = 0; attackPower = 28;
                deltaX = cosA * stepX - level * attackPower >> 12;
                deltaY = level * stepX + cosA * attackPower >> 12;
                if (isWalkable((bulletSpeed + deltaX) / 60, (bulletDelay + deltaY) / 60, 1) == 1) {
                    bulletSpeed += deltaX; bulletDelay += deltaY;
                } else {
                    // safeTileX and safeTileY are tile indices, not pixels. The fallback tries the
                    // vertical move alone and then the horizontal one, so the player slides along
                    // walls.
                    if (isWalkable(safeTileX, (bulletDelay + deltaY) / 60, 1) == 1) { bulletDelay += deltaY; }
                    else {
                        if (isWalkable((bulletSpeed + deltaX) / 60, safeTileY, 1) == 1) { bulletSpeed += deltaX; }
                    }
                }
            }

            // Once started, deathTimer grows by 6 per call, so from 2 it reaches 80 after 13
            // calls.
            if (deathTimer > 0) deathTimer += 6;
            if (deathTimer >= 80) {
                running = true; endMode = 1;
                pauseTimer = 30;
            }
        }

        /**
         * Reacts to the tile under the player and to the tile one step ahead. It expects the
         * position, tile and view offset to be current for this tick.
         */
        void checkTileEvents() {
            // alertLevel counts down once per tick after a hit sets it to 3.
            if (game.alertLevel > 0) {
                --game.alertLevel;
            }
            // Tiles 6 and 53 hurt only while health is above 20, which is 19 of its 40 cycle
            // values.
            if ((game.tileMap[game.safeTileX][game.safeTileY] == 6
                    || game.tileMap[game.safeTileX][game.safeTileY] == 53) && game.health > 20) {
                game.alertLevel = 3;
                // Each hit costs 4 of health2 and reverses direction for the knock-back.
                game.health2 -= 4;
                game.playSound(3);
                game.attackMode = 3;
                game.direction *= -1;
            }
            // Changes the tile just ahead in the facing direction
            if (game.actionState == 1) {
                // The tile ahead is 32 units along the plain heading, without the +5 degrees of
                // the view; a sin of 4096 gives deltaX -32.
                game.deltaX = -1 * game.sin(game.damage * 15) * 32 >> 12;
                game.deltaY = game.cos(game.damage * 15) * 32 >> 12;
                if (game.tileMap[(game.bulletSpeed + game.deltaX) / 60][(game.bulletDelay + game.deltaY) / 60] == 8) {
                    game.tileMap[(game.bulletSpeed + game.deltaX) / 60][(game.bulletDelay + game.deltaY) / 60] = 41;
                }
                if (game.tileMap[(game.bulletSpeed + game.deltaX) / 60][(game.bulletDelay + game.deltaY) / 60] == 21) {
                    game.tileMap[(game.bulletSpeed + game.deltaX) / 60][(game.bulletDelay + game.deltaY) / 60] = 43;
                }
            }
            if (game.tileMap[game.safeTileX][game.safeTileY] == 7
                    || game.tileMap[game.safeTileX][game.safeTileY] == 22) {
                game.alertLevel = 3;
                game.health2 -= 4;
                game.playSound(3);
                game.attackMode = 3;
                game.direction *= -1;
            }
            // Tiles 12 and 18 hurt only when the view offset's summed absolute distance from the
            // tile centre is under 28, so their outer parts can be crossed.
            if ((game.tileMap[game.safeTileX][game.safeTileY] == 12
                    || game.tileMap[game.safeTileX][game.safeTileY] == 18)
                    && Math.abs(game.dialogIndex) + Math.abs(game.dialogDelay) < 28) {
                game.alertLevel = 3;
                game.health2 -= 4;
                game.playSound(3);
                game.attackMode = 3;
                game.direction *= -1;
            }
            if (game.tileMap[game.safeTileX][game.safeTileY] == 5) {
                game.tileMap[game.safeTileX][game.safeTileY] = 60;
            }
            // pauseTimer 0 keeps an exit from firing again while its pause runs. Stages with a
            // listed start step play that sequence first; others go straight to the pause.
            if ((game.tileMap[game.safeTileX][game.safeTileY] == 40
                    || game.tileMap[game.safeTileX][game.safeTileY] == 52
                    || game.tileMap[game.safeTileX][game.safeTileY] == 47) && game.pauseTimer == 0) {
                game.playSound(2);
                switch (game.stage) {
                    case 1: {
                        game.animating = 1;
                        game.bonusIndex = 7;
                        break;
                    }
                    case 3: {
                        game.animating = 1;
                        game.bonusIndex = 8;
                        break;
                    }
                    case 4: {
                        game.animating = 1;
                        game.bonusIndex = 10;
                        break;
                    }
                    case 5: {
                        game.animating = 1;
                        game.bonusIndex = 11;
                        break;
                    }
                    case 7: {
                        game.animating = 1;
                        game.bonusIndex = 17;
                        break;
                    }
                    case 8: {
                        game.animating = 1;
                        game.bonusIndex = 18;
                        break;
                    }
                    case 10: {
                        game.animating = 1;
                        game.bonusIndex = 21;
                        break;
                    }
                    default: {
                        game.pauseTimer = 1;
                        break;
                    }
                }
                game.pauseTimer = 1;
                game.running = true;
                game.endMode = 0;
            }
            // deathTimer 1 stops further walking and keeps this from firing again.
            if (game.tileMap[game.safeTileX][game.safeTileY] == 1 && game.deathTimer == 0) {
                game.playSound(0);
                game.deathTimer = 1;
            }
            // A pickup needs the player more than animStep units inside the tile on both axes.
            // health2 gains 15 but is capped at 41; 35 becomes 41.
            if ((game.tileMap[game.safeTileX][game.safeTileY] == 11
                    || game.tileMap[game.safeTileX][game.safeTileY] == 44)
                    && game.bulletSpeed % 60 > game.animStep && game.bulletSpeed % 60 < 60 - game.animStep
                    && game.bulletDelay % 60 > game.animStep && game.bulletDelay % 60 < 60 - game.animStep
                    && game.health2 < 41) {
                game.playSound(1);
                game.health2 += 15;
                if (game.health2 > 41) {
                    game.health2 = 41;
                }
                if (game.tileMap[game.safeTileX][game.safeTileY] == 11) {
                    game.tileMap[game.safeTileX][game.safeTileY] = 0;
                } else {
                    game.tileMap[game.safeTileX][game.safeTileY] = 42;
                }
            }
            // Same inset rule as the pickup above.
            if (game.tileMap[game.safeTileX][game.safeTileY] == 9
                    && game.bulletSpeed % 60 > game.animStep && game.bulletSpeed % 60 < 60 - game.animStep
                    && game.bulletDelay % 60 > game.animStep && game.bulletDelay % 60 < 60 - game.animStep) {
                game.playSound(1);
                game.attackStep = 1;
                game.tileMap[game.safeTileX][game.safeTileY] = 0;
            }
            // Death starts once health2 drops below 0. The pauseTimer < 21 check keeps it from
            // restarting, and an exit pause that has not reached 21 is replaced by the death
            // sequence.
            if (game.health2 < 0 && game.pauseTimer < 21) {
                game.playSound(0);
                game.actionState = 4;
                game.running = true;
                game.endMode = 1;
                game.pauseTimer = 21;
                game.animFrame3 = 0;
            }
        }

        void updateGame() {
            // idleFlag 0 drops the turn and move input for this tick.
            if (game.idleFlag == 0) {
                game.potionCount = 0;
                game.direction = 0;
            }

            //Update animation
            if (game.animating == 1) {
                // Step timing: carriedItem counts ticks up to stepDurations[bonusIndex]. The
                // switch below runs only while carriedItem is under that, so it sees carriedItem
                // values 1 to duration-1. "== 1" marks a step's first action tick and "== duration
                // - 1" its last. A duration of 1 runs no action ticks and goes straight to the
                // text phase.
                if (game.carriedItem < game.stepDurations[game.bonusIndex]) {
                    ++game.carriedItem;
                }
                if (game.carriedItem == game.stepDurations[game.bonusIndex]) {
                    ++game.frameCount;
                    if (game.frameCount < 4) {
                        ++game.bobOffset;
                    }
                    // With n dialog lines, bobOffset climbs 1, 2, 3 and holds at 4 until
                    // frameCount passes n*10+2, then drops by one per tick. For n = 2 it holds
                    // through frame 22, falls to 0 on frames 23 to 26, and the step ends at frame
                    // 26 = n*10+6.
                    if (game.frameCount >= 4 && game.frameCount <= game.dialogLines[game.bonusIndex].length * 10 + 2) {
                        game.bobOffset = 4;
                    }
                    if (game.frameCount > game.dialogLines[game.bonusIndex].length * 10 + 2 && game.bobOffset > 0) {
                        --game.bobOffset;
                    }
                    if (game.frameCount == game.dialogLines[game.bonusIndex].length * 10 + 6) {
                        game.frameCount = 0;
                        game.bobOffset = 0;
                        game.carriedItem = 0;
                        if (game.bonusIndex == 29) {
                            game.endMode = 0;
                            game.stage = 13;
                            game.animFrame3 = 0;
                            game.health = 20;
                            game.blinkPhase = 0;
                            game.screenState = 2;
                        }
                        // These steps end the sequence; the others go on to the next step
                        if (game.bonusIndex != 6
                                && game.bonusIndex != 7
                                && game.bonusIndex != 11
                                && game.bonusIndex != 12
                                && game.bonusIndex != 18
                                && game.bonusIndex != 22
                                && game.bonusIndex != 15
                                && game.bonusIndex != 16
                                && game.bonusIndex != 17
                                && game.bonusIndex != 18
                                && game.bonusIndex != 19
                                && game.bonusIndex != 10
                                && game.bonusIndex != 20
                                && game.bonusIndex != 21
                                && game.bonusIndex != 24
                                && game.bonusIndex != 26
                                && game.bonusIndex != 29
                                && game.bonusIndex != 9) {
                            ++game.bonusIndex;
                        } else {
                            game.animating = 0;
                        }
                        // Returning here skips the step action on the tick the text ends. The next
                        // step's first action tick comes on the following tick.
                        return;
                    }
                }
                if (game.carriedItem < game.stepDurations[game.bonusIndex]) {
                    switch (game.bonusIndex) {
                        case 2: {
                            game.actionState = 1;
                            game.enemyCount = 3;
                            break;
                        }
                        case 3: {
                            game.actionState = 1;
                            game.enemyCount = 3;
                            break;
                        }
                        case 4: {
                            game.animFrame3 = 0;
                            game.tileMap[3][4] = 0;
                            game.actionState = 1;
                            this.updateEntities();
                            game.altFrame = (game.altFrame + 1) % 2;
                            game.enemyCount = 3;
                            break;
                        }
                        case 5: {
                            game.actionState = 1;
                            this.updateEntities();
                            game.altFrame = (game.altFrame + 1) % 2;
                            game.enemyCount = 3;
                            break;
                        }
                        case 6: {
                            this.updateEntities();
                            game.altFrame = (game.altFrame + 1) % 2;
                            game.enemyCount = 3;
                            game.actionState = 1;
                            // While step 6 runs, actionState is forced to 1 each tick unless
                            // cooldown[0] has reached 3, which switches it to 3 and clears
                            // alertLevel.
                            if (game.cooldown[0] == 3) {
                                game.actionState = 3;
                                game.alertLevel = 0;
                            }
                            break;
                        }
                        case 8: {
                            game.tileMap[22][2] = 0;
                            game.enemyState[0] = 0;
                            break;
                        }
                        case 10:
                        case 18: {
                            // Steps 10 and 18 end the sequence with pauseTimer at 29. The exit
                            // pause then needs only one counted tick at heading 18 to reach 30.
                            game.pauseTimer = 29;
                            break;
                        }
                        case 11: {
                            if (game.carriedItem == game.stepDurations[game.bonusIndex] - 1) {
                                game.tileMap[23][12] = 0;
                            }
                            if (game.damage > 16) {
                                --game.damage;
                            }
                            // The heading eases one step per tick toward 16. x moves by 6 toward
                            // 1401..1409 and y by 3 toward 740..748. Each window is wider than its
                            // step, so the value settles inside instead of jumping across.
                            if (game.damage < 16) {
                                ++game.damage;
                            }
                            if (game.bulletSpeed < 1401) {
                                game.bulletSpeed += 6;
                            }
                            if (game.bulletSpeed > 1409) {
                                game.bulletSpeed -= 6;
                            }
                            if (game.bulletDelay < 740) {
                                game.bulletDelay += 3;
                            }
                            if (game.bulletDelay > 748) {
                                game.bulletDelay -= 3;
                            }
                            game.safeTileX = game.bulletSpeed / 60;
                            game.safeTileY = game.bulletDelay / 60;
                            game.cursorX = game.bulletSpeed % 60;
                            game.cursorY = game.bulletDelay % 60;
                            game.dialogIndex = game.cursorX - 30;
                            game.dialogDelay = 30 - game.cursorY;
                            game.cosA = game.cos(game.damage * 15 + 5);
                            game.level = game.sin(game.damage * 15 + 5);
                            game.deltaX = game.cosA * game.dialogIndex - game.level * game.dialogDelay >> 12;
                            game.deltaY = game.level * game.dialogIndex + game.cosA * game.dialogDelay >> 12;
                            game.dialogIndex = game.deltaX;
                            game.dialogDelay = game.deltaY;
                            game.dialogDelay = game.dialogDelay * 10 / game.scale;
                            game.animFrame3 = (game.animFrame3 + 1) % 7;
                            break;
                        }
                        case 16: {
                            game.actionState = 0;
                            game.alertLevel = 0;
                            game.cooldown[12] = 0;
                            game.blinkPhase = (game.blinkPhase + 1) % 2;
                            game.altFrame = (game.altFrame + 1) % 2;
                            // On the first action tick the player and entity 12 are placed at
                            // fixed spots. The view offset is rebuilt at once so the first frame
                            // draws from the new position.
                            if (game.carriedItem == 1) {
                                game.tileMap[23][11] = 47;

                                game.enemyX[12] = 1298;
                                game.enemyY[12] = 693;
                                game.damage = 16;
                                game.bulletSpeed = 1273;
                                game.bulletDelay = 749;
                                game.safeTileX = game.bulletSpeed / 60;
                                game.safeTileY = game.bulletDelay / 60;
                                game.cursorX = game.bulletSpeed % 60;
                                game.cursorY = game.bulletDelay % 60;
                                game.dialogIndex = game.cursorX - 30;
                                game.dialogDelay = 30 - game.cursorY;
                                game.cosA = game.cos(game.damage * 15 + 5);
                                game.level = game.sin(game.damage * 15 + 5);
                                game.deltaX = game.cosA * game.dialogIndex - game.level * game.dialogDelay >> 12;
                                game.deltaY = game.level * game.dialogIndex + game.cosA * game.dialogDelay >> 12;
                                game.dialogIndex = game.deltaX;
                                game.dialogDelay = game.deltaY;
                                game.dialogDelay = game.dialogDelay * 10 / game.scale;

                            }
                            if (game.carriedItem == game.stepDurations[game.bonusIndex] - 1) {
                                game.tileMap[22][11] = 52;
                                game.tileMap[23][11] = 40;
                                game.enemyState[12] = 0;
                            }
                            // Entity 12 moves 5 units in x per tick and marks its current tile
                            // with 13 in mapData. Its offset from the player is rotated by 360
                            // minus the view angle, the inverse of the player's view rotation, and
                            // its y is scaled by 10/scale as for the player.
                            game.enemyX[12] += 5;
                            game.mapData[game.enemyX[12] / 60][game.enemyY[12] / 60] = 13;
                            game.enemyDX[12] = game.enemyX[12] - game.bulletSpeed;
                            game.enemyDY[12] = game.enemyY[12] - game.bulletDelay;
                            game.cosA = game.cos(360 - (game.damage * 15 + 5));
                            game.level = game.sin(360 - (game.damage * 15 + 5));
                            game.deltaX = game.cosA * game.enemyDX[12] - game.level * game.enemyDY[12] >> 12;
                            game.deltaY = game.level * game.enemyDX[12] + game.cosA * game.enemyDY[12] >> 12;
                            game.screenX[12] = game.deltaX;
                            game.screenY[12] = game.deltaY * 10 / game.scale;
                            break;
                        }
                        case 17: {
                            game.tileMap[22][11] = 40;
                            break;
                        }
                        case 20: {
                            if (game.carriedItem == 1) {
                                game.tileMap[21][12] = 0;
                            }
                            game.enemyState[7] = 1;
                            game.enemyState[8] = 1;
                            game.enemyState[9] = 1;
                            game.cooldown[7] = 1;
                            game.cooldown[8] = 1;
                            game.cooldown[9] = 1;
                            game.entityType[9] = 15;
                            game.actionState = 0;
                            // alertLevel is 1 only for the updateEntities call below and is back
                            // to 0 afterwards.
                            game.alertLevel = 1;
                            this.updateEntities();
                            game.altFrame = (game.altFrame + 1) % 2;
                            game.alertLevel = 0;
                            if (game.carriedItem == game.stepDurations[game.bonusIndex] - 1) {
                                game.tileMap[21][12] = 52;
                                game.enemyState[7] = 0;
                                game.enemyState[8] = 0;
                                game.enemyState[9] = 0;
                            }
                            break;
                        }
                        case 21: {
                            game.tileMap[21][12] = 0;
                            break;
                        }
                        case 22: {
                            // Same easing, toward heading 20 and the windows 201..205 and
                            // 197..201. Both are five wide against a step of 4.
                            if (game.damage > 20) {
                                --game.damage;
                            }
                            if (game.damage < 20) {
                                ++game.damage;
                            }
                            if (game.bulletSpeed < 201) {
                                game.bulletSpeed += 4;
                            }
                            if (game.bulletSpeed > 205) {
                                game.bulletSpeed -= 4;
                            }
                            if (game.bulletDelay < 197) {
                                game.bulletDelay += 4;
                            }
                            if (game.bulletDelay > 201) {
                                game.bulletDelay -= 4;
                            }
                            game.safeTileX = game.bulletSpeed / 60;
                            game.safeTileY = game.bulletDelay / 60;
                            game.cursorX = game.bulletSpeed % 60;
                            game.cursorY = game.bulletDelay % 60;
                            game.dialogIndex = game.cursorX - 30;
                            game.dialogDelay = 30 - game.cursorY;
                            game.cosA = game.cos(game.damage * 15 + 5);
                            game.level = game.sin(game.damage * 15 + 5);
                            game.deltaX = game.cosA * game.dialogIndex - game.level * game.dialogDelay >> 12;
                            game.deltaY = game.level * game.dialogIndex + game.cosA * game.dialogDelay >> 12;
                            game.dialogIndex = game.deltaX;
                            game.dialogDelay = game.deltaY;
                            game.dialogDelay = game.dialogDelay * 10 / game.scale;
                            game.animFrame3 = (game.animFrame3 + 1) % 5;
                            if (game.carriedItem == game.stepDurations[game.bonusIndex] - 1) {
                                game.tileMap[3][3] = 0;
                                break;
                            }
                            break;
                        }
                        case 25: {
                            game.enemyState[8] = 1;
                            game.enemyDir[8] = 5;
                            game.cooldown[8] = 0;
                            game.entityType[8] = 14;
                            break;
                        }
                    }
                }
                // While a sequence plays nothing below runs: no input, movement, tile events or
                // cycle counters.
                return;
            }
            if (game.pauseTimer > 0) {
                if (game.endMode == 0) {
                    // During an exit pause the heading eases toward 18. pauseTimer counts only on
                    // ticks that begin at exactly 18, so the level ends after 29 such ticks (1 to
                    // 30). animFrame3 cycles 1..6, skipping 0.
                    if (game.damage > 17 && game.damage < 19) {
                        ++game.pauseTimer;
                    }
                    if (game.damage > 18) {
                        --game.damage;
                    }
                    if (game.damage < 18) {
                        ++game.damage;
                    }
                    game.direction = 0;
                    game.potionCount = 0;
                    game.enemyCount = 0;
                    game.animFrame3 = (game.animFrame3 + 1) % 7;
                    if (game.animFrame3 == 0) {
                        game.animFrame3 = 1;
                    }
                }
                // The death sequence starts at pauseTimer 21, so this runs 9 ticks. animFrame3
                // steps up at 24 and 27 and stops at 2.
                if (game.endMode == 1 && game.pauseTimer != 30) {
                    game.direction = 0;
                    game.potionCount = 0;
                    game.enemyCount = 0;
                    ++game.pauseTimer;
                    this.updateEntities();
                    game.altFrame = (game.altFrame + 1) % 2;
                    game.blinkPhase = (game.blinkPhase + 1) % 2;
                    if (game.pauseTimer % 3 == 0 && game.animFrame3 < 2) {
                        ++game.animFrame3;
                    }
                }
                // stage stops at 13, and saveScore runs before the screen changes.
                if (game.pauseTimer == 30 && game.endMode == 0) {
                    if (game.stage < 13) {
                        ++game.stage;
                    }
                    game.saveScore();
                    game.screenState = 2;
                    game.animFrame3 = 0;
                    game.health = 20;
                    game.blinkPhase = 0;
                }
                // running must be set; checkTileEvents sets it for both exit and death.
                if (game.running && game.endMode == 1 && game.pauseTimer == 30) {
                    game.screenState = 2;
                    game.animFrame3 = 0;
                    game.health = 20;
                    game.blinkPhase = 0;
                }
                return;
            }
            // Turn: the heading wraps in 24 steps of 15 degrees
            if (game.potionCount == 1) {
                --game.damage;
            }
            if (game.potionCount == -1) {
                ++game.damage;
            }
            // The heading wraps into 0..24. 24 is kept rather than folded to 0, so damage*15 can
            // reach 360.
            if (game.damage < 0) {
                game.damage += 24;
            }
            if (game.damage > 24) {
                game.damage -= 24;
            }
            //Mover personaje
            game.cosA = game.cos(game.damage * 15);
            game.level = game.sin(game.damage * 15);
            // Walking needs direction of 1 or -1, deathTimer still 0 and enemyCount below 2.
            // Sequences hold enemyCount at 3, which blocks walking.
            if (game.direction == 1 && game.deathTimer == 0 && game.enemyCount < 2) {
                game.stepX = 0;
                game.attackPower = 32;
                // With stepX 0 and attackPower 32 the rotation reduces to (-sin*32, cos*32).
                // Shifting by 13 instead of 12 halves the step, so a sin or cos of 4096 gives a
                // 16-unit move.
                game.deltaX = game.cosA * game.stepX - game.level * game.attackPower >> 13;
                game.deltaY = game.level * game.stepX + game.cosA * game.attackPower >> 13;
                // Wall sliding: try the full step, then only its y part, then only its x part. A
                // move blocked on one axis still slides along the other. safeTileX/safeTileY here
                // still hold the tile from before this move.
                if (this.isWalkable((game.bulletSpeed + game.deltaX) / 60, (game.bulletDelay + game.deltaY) / 60, 1) == 1) {
                    game.bulletSpeed += game.deltaX;
                    game.bulletDelay += game.deltaY;
                } else if (this.isWalkable(game.safeTileX, (game.bulletDelay + game.deltaY) / 60, 1) == 1) {
                    game.bulletDelay += game.deltaY;
                } else if (this.isWalkable((game.bulletSpeed + game.deltaX) / 60, game.safeTileY, 1) == 1) {
                    game.bulletSpeed += game.deltaX;
                }
            }
            if (game.direction == -1 && game.deathTimer == 0 && game.enemyCount < 2) {
                game.stepX = 0;
                game.attackPower = 32;
                game.deltaX = game.cosA * game.stepX - game.level * game.attackPower >> 13;
                game.deltaY = game.level * game.stepX + game.cosA * game.attackPower >> 13;
                if (this.isWalkable((game.bulletSpeed - game.deltaX) / 60, (game.bulletDelay - game.deltaY) / 60, 1) == 1) {
                    game.bulletSpeed -= game.deltaX;
                    game.bulletDelay -= game.deltaY;
                } else if (this.isWalkable(game.safeTileX, (game.bulletDelay - game.deltaY) / 60, 1) == 1) {
                    game.bulletDelay -= game.deltaY;
                } else if (this.isWalkable((game.bulletSpeed - game.deltaX) / 60, game.safeTileY, 1) == 1) {
                    game.bulletSpeed -= game.deltaX;
                }
            }
            // The tile index and view offset are rebuilt after the move. updateEntities and
            // checkTileEvents below read safeTileX/safeTileY and dialogIndex/dialogDelay for the
            // new position.
            this.updateTimers();
            game.safeTileX = game.bulletSpeed / 60;
            game.safeTileY = game.bulletDelay / 60;
            game.cursorX = game.bulletSpeed % 60;
            game.cursorY = game.bulletDelay % 60;
            game.dialogIndex = game.cursorX - 30;
            game.dialogDelay = 30 - game.cursorY;
            // cursorX/cursorY are the position inside the 60-unit tile. They become an offset from
            // the tile centre with y flipped (30 - cursorY), are rotated by the heading plus 5
            // degrees, and then y is scaled by 10/scale, so scale must be nonzero. For position
            // (1273, 749): tile (21, 12), cursorX 13, cursorY 29, offset (-17, 1) before rotation.
            game.cosA = game.cos(game.damage * 15 + 5);
            game.level = game.sin(game.damage * 15 + 5);
            game.deltaX = game.cosA * game.dialogIndex - game.level * game.dialogDelay >> 12;
            game.deltaY = game.level * game.dialogIndex + game.cosA * game.dialogDelay >> 12;
            game.dialogIndex = game.deltaX;
            game.dialogDelay = game.deltaY;
            game.dialogDelay = game.dialogDelay * 10 / game.scale;
            this.updateEntities();
            // Tile events are skipped while enemyCount is 6 or more.
            if (game.enemyCount < 6) {
                this.checkTileEvents();
            }
            if ((game.direction != 0 || game.potionCount != 0) && game.animFrame3 == 0) {
                game.animFrame3 = 1;
            } else if ((game.direction != 0 || game.potionCount != 0) && game.animFrame3 > 0) {
                game.animFrame3 = (game.animFrame3 + 1) % 7;
                if (game.animFrame3 == 0) {
                    game.animFrame3 = 1;
                }
            } else if (game.pauseTimer == 0) {
                game.animFrame3 = 0;
            }
            // health and coins cycle 0..39 and cameraY 0..19. gold advances on the three ticks
            // with cameraY 17 to 19, so it is back to its starting value every 20 ticks. The
            // health cycle gates the tile 6/53 check.
            game.health = (game.health + 1) % 40;
            game.blinkPhase = game.blinkPhase + 1 & 0x1;
            game.altFrame = game.altFrame + 1 & 0x1;
            game.coins = (game.coins + 1) % 40;
            game.cameraY = (game.cameraY + 1) % 20;
            if (game.cameraY > 16) {
                game.gold = (game.gold + 1) % 3;
            }
            // A hit sets attackMode to 3, and it drops to 2 on that same tick. On the next tick
            // the reversed direction moves the player once before attackMode reaches 1 and clears
            // input, unless input changes in between. This gives one tick of knock-back.
            if (game.attackMode > 0) {
                --game.attackMode;
            }
            if (game.attackMode == 1) {
                game.potionCount = 0;
                game.direction = 0;
            }
            // Once the canvas is no longer shown, screenState becomes 4.
            if (!((Displayable) game.gameCanvas).isShown()) {
                game.screenState = 4;
            }
        }

        /**
         * While pendingAction is below -1 each phase lasts 75 ticks. At -1 animFrame3 grows by a
         * shrinking amount.
         */
        void updateIntro() {
            if (game.pendingAction < -1) {
                game.animFrame3++;
                if (game.animFrame3 == 75) {
                    game.pendingAction++;
                    game.animFrame3 = 0;
                    game.health = 15;
                    game.blinkPhase = 0;
                }
                return;
            }
            if (game.loadState > 1) {
                game.heroX++;
            }
            if (game.pendingAction == -1) {
                // Starting from health 15, the added amounts are 14, 13, ... 1, totalling exactly
                // 105 after 14 ticks, so the growth stops there with health 1. A different start
                // value can stop above 105.
                if (game.animFrame3 < 105) {
                    game.health--;
                    game.animFrame3 += game.health;
                }
                game.damage++;
                // Here the heading wraps at 24 back to 0, staying within 0..23.
                if (game.damage == 24) {
                    game.damage = 0;
                }
            }
            // blinkPhase cycles 0..3 here against 0..1 in play, and cameraY steps by 10 modulo
            // 360.
            game.blinkPhase = game.blinkPhase + 1 & 3;
            game.cameraY = (game.cameraY + 10) % 360;
        }
    }

    // ============================================================
    // GAME CANVAS (inner drawing canvas)
    // ============================================================

	/**
	 * Full-screen canvas whose paint methods each redraw one screen entirely from the MIDlet's
	 * fields.
	 */
    /**
     * Full-screen Nokia canvas. All drawing reads and writes the fields of game directly.
     */
    class GameCanvas extends FullCanvas {
        private final TeltaLor_2 game;

        GameCanvas(TeltaLor_2 game) { this.game = game; }

        public void keyPressed(int keyCode) {
            switch (game.screenState) {
                case 1: handleMenuKey(keyCode); break;
                case 2: handleInfoKey(keyCode); break;
                case 3: handleGameKey(keyCode); break;
                case 4: handlePauseKey(keyCode); break;
            }
        }

        public void keyReleased(int keyCode) {
            switch (game.screenState) {
                case 3: releaseGameKey(keyCode); break;
            }
        }

        public void paint(Graphics graphics) {
            switch (game.screenState) {
                case 1: paintGame(graphics); break;
                case 2: paintSelect(graphics); break;
                case 3: drawScene(graphics); break;
                case 4: paintOptions(graphics); break;
            }
        }

        public void hideNotify() {
            // This pauses only during play (screen 3) with animating at -1 or above, and selects
            // the first pause entry.
            if (game.screenState == 3 && game.animating > -1) {
                game.screenState  = 4;
                game.animFrame3 = 0;
                game.health  = 20;
                game.blinkPhase = 0;
                game.gameState   = 1;
            }
        }

        // ---- Intro screen key handling ----

        public void handleMenuKey(int keyCode) {
            int gameAction = 0;
            try { gameAction = ((Canvas) this).getGameAction(keyCode); } catch (Exception ex) {}

            // Once loadState is above 1 and heroX is past 50, any key exits the app.
            if (game.loadState > 1 && game.heroX > 50) game.destroyApp(true);
            // Any other nonzero loadState swallows keys.
            if (game.loadState > 0) return;
            // The -3, -2, -1 steps make each key press advance one stage, so three presses are
            // needed before the main menu takes input.
            if (game.pendingAction == -3) { game.pendingAction = -2; return; }
            if (game.pendingAction == -2)   { game.pendingAction = -1; return; }
            if (game.pendingAction == -1)  { game.pendingAction = 0; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0; return; }

            // Main menu (three entries)
            if (game.pendingAction == 0 && game.controlMode == 0) {
                if (keyCode == -6 || gameAction == Canvas.FIRE) {
                    switch (game.gameState) {
                        case 1: game.initLevel(); return;
                        case 2: game.pendingAction = 100; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0; return;
                        case 3: game.destroyApp(true); return;
                    }
                }
                if (gameAction == Canvas.DOWN && game.gameState < 3) game.gameState++;
                if (gameAction == Canvas.UP && game.gameState > 1)  game.gameState--;
            }

            // Main menu (four entries)
            if (game.pendingAction == 0 && game.controlMode == 1) {
                if (keyCode == -6 || gameAction == Canvas.FIRE) {
                    switch (game.gameState) {
                        case 1: game.initLevel(); return;
                        // Stage is forced back to 1 before initLevel, so this entry restarts from
                        // the first stage.
                        case 2: game.stage = 1; game.initLevel(); return;
                        case 3: game.pendingAction = 100; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0; return;
                        case 4: game.destroyApp(true); return;
                    }
                }
                if (gameAction == Canvas.DOWN && game.gameState < 4) game.gameState++;
                if (gameAction == Canvas.UP && game.gameState > 1)  game.gameState--;
            }

            // Help page navigation
            if (game.pendingAction > 0 && game.pendingAction < 100) {
                if (gameAction == Canvas.DOWN && game.pendingAction < game.helpPages.length) {
                    game.pendingAction++; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0; return;
                }
                if (gameAction == Canvas.UP && game.pendingAction - 1 > 0) {
                    game.pendingAction--; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0; return;
                }
                if (keyCode == -6) {
                    // Leaving help returns to options with entry 2 selected.
                    game.pendingAction = 100; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0; game.gameState = 2;
                }
                return;
            }

            // Options sub-menu
            if (game.pendingAction == 100) {
                if (gameAction == Canvas.DOWN && game.gameState < 3) game.gameState++;
                if (gameAction == Canvas.UP && game.gameState > 1)  game.gameState--;
                if (keyCode == -6 || gameAction == Canvas.FIRE) {
                    if (game.gameState == 3) { game.pendingAction = 0; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0; }
                    if (game.gameState == 2) { game.pendingAction = 1; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0; }
                    // 1 - lives toggles between 0 and 1. Any other starting value would leave the
                    // 0/1 range.
                    if (game.gameState == 1) game.lives = (byte)(1 - game.lives);
                }
            }
        }

        // ---- Info screen key handling ----

        public void handleInfoKey(int keyCode) {
            int gameAction = 0;
            try { gameAction = ((Canvas) this).getGameAction(keyCode); } catch (Exception ex) {}

            // Stage 13 with endMode 0 is the state set when bonusIndex passes 26. Only confirm
            // keys leave it, and they go to the main menu.
            if (game.stage == 13 && game.endMode == 0) {
                if (keyCode == -6 || gameAction == Canvas.FIRE || keyCode == -7) {
                    game.screenState = 1; game.pendingAction = 0; game.gameState = 1; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0;
                }
                return;
            }

            if (keyCode == -6 || gameAction == Canvas.FIRE || keyCode == -7) {
                switch (game.gameState) {
                    case 1: game.initLevel(); break;
                    case 2: game.screenState = 1; game.pendingAction = 0; game.gameState = 1; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0; break;
                }
            } else if (gameAction == Canvas.DOWN) {
                if (game.gameState < 2) game.gameState++;
            } else if (gameAction == Canvas.UP) {
                if (game.gameState > 1) game.gameState--;
            }
        }

        // ---- Pause screen key handling ----

        public void handlePauseKey(int keyCode) {
            int gameAction = 0;
            try { gameAction = ((Canvas) this).getGameAction(keyCode); } catch (Exception ex) {}

            if (gameAction == Canvas.DOWN && game.gameState < 4) {
                game.gameState++;
            } else if (gameAction == Canvas.UP && game.gameState > 1) {
                game.gameState--;
            } else if (keyCode == -6 || gameAction == Canvas.FIRE || keyCode == -7) {
                // Entry 1 resumes play without reinitialising the level. Entry 2 restarts it
                // through initLevel.
                if (game.gameState == 1) { game.screenState = 3; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0; }
                if (game.gameState == 2) game.initLevel();
                if (game.gameState == 3) game.lives = (byte)(1 - game.lives);
                if (game.gameState == 4) { game.screenState = 1; game.gameState = 1; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0; }
            }
        }

        // ---- In-game key handling ----

        public void handleGameKey(int keyCode) {
            int gameAction = 0;
            try { gameAction = ((Canvas) this).getGameAction(keyCode); } catch (Exception ex) {}

            // Dialog/text is active
            if (game.animating > 0) {
                // bonusIndex must be a valid index into stepDurations and dialogLines. frameCount
                // is cast to byte, so lines * 10 + 5 stays in range only up to 12 lines (125). 13
                // lines gives 135, which wraps negative.
                if (gameAction == Canvas.FIRE && game.carriedItem == game.stepDurations[game.bonusIndex]) {
                    game.frameCount = (byte)(game.dialogLines[game.bonusIndex].length * 10 + 5);
                    return;
                }
                // Key -6 closes the dialog and applies the effect tied to the current bonusIndex.
                if (keyCode == -6) {
                    // Apply item/dialog effects
                    if (game.bonusIndex < 7 && game.stage == 1) { game.tileMap[3][4] = 0; game.enemyState[0] = 0; }
                    if (game.bonusIndex == 8) game.tileMap[22][2] = 0;
                    if (game.bonusIndex == 11) { game.tileMap[23][12] = 0; game.damage = 16; game.bulletSpeed = 1401; game.bulletDelay = 740; }
                    if (game.bonusIndex == 16) { game.tileMap[22][11] = 52; game.tileMap[23][11] = 40; game.enemyState[12] = 0; }
                    if (game.bonusIndex == 17) game.tileMap[22][11] = 40;
                    if (game.bonusIndex == 18 || game.bonusIndex == 10) game.pauseTimer = 29;
                    if (game.bonusIndex == 20) { game.tileMap[21][12] = 52; game.enemyState[7] = 0; game.enemyState[8] = 0; game.enemyState[9] = 0; }
                    if (game.bonusIndex == 21) game.tileMap[21][12] = 0;
                    if (game.bonusIndex == 22) { game.tileMap[3][3] = 0; game.bulletSpeed = 201; game.bulletDelay = 197; game.damage = 20; }
                    // Indices 25 and 26 both end at 26, so the same effect can be applied again.
                    if (game.bonusIndex == 25 || game.bonusIndex == 26) { game.enemyState[8] = 1; game.enemyDir[8] = 5; game.cooldown[8] = 0; game.entityType[8] = 14; game.bonusIndex = 26; }
                    // Past 26 the game jumps to the end screen, which handleInfoKey treats
                    // specially.
                    if (game.bonusIndex > 26) {
                        game.endMode = 0; game.stage = 13; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0; game.screenState = 2;
                    }
                    // Clearing animating ends the dialog, and the carried item is consumed on
                    // every close.
                    game.animating = 0; game.bobOffset = 0; game.actionState = 0; game.animFrame3 = 0; game.carriedItem = 0; game.frameCount = 0;
                } else if (game.bonusIndex == 80) {
                    // Index 80 reads fadeStep instead of bonusIndex at 7 per line, e.g. 4 lines
                    // give 33. It stays within byte range up to 17 lines (124).
                    game.frameCount = (byte)(game.dialogLines[game.fadeStep].length * 7 + 5);
                }
                return;
            }

            // Movement
            if ((gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) && keyCode != -7) {
                game.potionCount = 1;
            } else if ((gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) && keyCode != -6) {
                game.potionCount = -1;
            } else if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
                // enemyCount is set to 4 only when actionState is 0, and to 11 only when
                // actionState is below 2.
                if (game.actionState == 0) game.enemyCount = 4;
            } else if (keyCode == Canvas.KEY_NUM1 || keyCode == Canvas.KEY_NUM3 || keyCode == -7) {
                if (game.actionState < 2) game.enemyCount = 11;
            } else if (gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
                // Direction
                game.direction = -1;
            } else if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
                game.direction = 1;
            } else if (keyCode == -6) {
                game.screenState = 4; game.animFrame3 = 0; game.health = 20; game.blinkPhase = 0;
            }

            // idleFlag is set on every key press during play, including keys that match no branch.
            game.idleFlag = 1;
        }

        // ---- Key release handling ----

        public void releaseGameKey(int keyCode) {
            int gameAction = 0;
            try { gameAction = ((Canvas) this).getGameAction(keyCode); } catch (Exception ex) {}
            // Every release clears idleFlag, whatever the key.
            if (gameAction == Canvas.RIGHT || gameAction == Canvas.LEFT) {
                game.idleFlag = 0;
            } else if (gameAction == Canvas.UP || gameAction == Canvas.DOWN) {
                game.idleFlag = 0;
            } else {
                game.idleFlag = 0;
            }
        }

		public void paintGame( Graphics g )
		{
			// DirectGraphics is fetched from the first Graphics seen and reused on later frames.
			if( directGraphics == null ) { directGraphics = DirectUtils.getDirectGraphics( g ); }
			
			// Loading screens win over every other state and return before any animation value is
			// advanced.
			if( loadState == 2 )
			{
				g.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM ) );
				g.setColor( 0, 0, 0 );
				g.setClip( 0, 0, screenWidth, screenHeight );
				g.fillRect( 0, 0, screenWidth, screenHeight );
				g.setColor( 255, 255, 255 );
				g.drawString( labels[23], centerX, 70, Graphics.HCENTER | Graphics.TOP );
				g.drawString( labels[24], centerX, 100, Graphics.HCENTER | Graphics.TOP );
				g.drawString( labels[25], centerX, 130, Graphics.HCENTER | Graphics.TOP );
				return;
			}
			
			if( loadState == 1 )
			{
				g.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM ) );
				g.setColor( 0, 0, 0 );
				g.setClip( 0, 0, screenWidth, screenHeight );
				g.fillRect( 0, 0, screenWidth, screenHeight );
				g.setColor( 255, 255, 255 );
				g.drawString( labels[14], centerX, 100, Graphics.HCENTER | Graphics.TOP );
				return;
			}
			
			g.setColor( 0, 0, 0 );
			g.setClip( 0, 0, screenWidth, screenHeight );
			g.fillRect( 0, 0, screenWidth, screenHeight );
			g.setColor( 219, 199, 171 );
			g.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM ) );
			
			// -3 and -2 are full-screen splash images centred on white.
			if( pendingAction == -3 )
			{
				g.setColor( 255, 255, 255 );
				g.fillRect( 0, 0, screenWidth, screenHeight );
				g.drawImage( images[58], screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER );
				return;
			}
			
			if( pendingAction == -2 )
			{
				g.setColor( 255, 255, 255 );
				g.fillRect( 0, 0, screenWidth, screenHeight );
				g.drawImage( images[57], screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER );
				return;
			}
			
			if( pendingAction == -1 )
			{
				for( int loop = 0; loop < levelSeen[damage]; loop += 2 )
				{
					byte posX = tileData[damage][loop];
					byte posY = tileData[damage][loop + 1];
					
					if( safeTileX + posX > -1 && safeTileX + posX < 7 && safeTileY + posY > -1 && safeTileY + posY < 7 )
					{
						int extraState = damage % 6;
						// The clip trims each tile's image to the tile's own window. damage % 6
						// picks one of six window sizes from cellFlags and scratchBytes, which needs damage
						// to be non-negative.
						g.setClip( tileCost[damage][loop] - dialogIndex, tileCost[damage][loop + 1] - cellFlags[extraState] - dialogDelay, scratchBytes[extraState], cellFlags[extraState] );
						// Floor art swaps between images[48] and images[54] every 20 ticks.
						if( cameraY % 40 < 20 ) { g.drawImage( images[48], tileCost[damage][loop] - dialogIndex, tileCost[damage][loop + 1] - dialogDelay, Graphics.BOTTOM | Graphics.LEFT ); }
						else { g.drawImage( images[54], tileCost[damage][loop] - dialogIndex, tileCost[damage][loop + 1] - dialogDelay, Graphics.BOTTOM | Graphics.LEFT ); }
					}
				}
				
				// This second pass runs only after every floor tile is drawn, so objects standing
				// on a tile are never covered by a neighbouring floor image.
				for( int loop = 0; loop < levelSeen[damage]; loop += 2 )
				{
					byte posX = tileData[damage][loop];
					byte posY = tileData[damage][loop + 1];
					
					if( safeTileX + posX > -1 && safeTileX + posX < 7 && safeTileY + posY > -1 && safeTileY + posY < 7 )
					{
						// Each character of messageText is read as a cell code. Only codes 1 and 4
						// draw anything; every other code leaves the floor bare.
						char charset = messageText.charAt( ( safeTileX + posY ) * 7 + safeTileY + posX );
						int extraState = damage % 6;

						switch( charset )
						{
							case 1:
								// Code 1 uses the tall animated strip only while cameraY is in
								// 91..189 or above 270. At other cameraY values it shows the short
								// still image.
								if( cameraY > 90 && cameraY < 190 || cameraY > 270 )
								{
									g.setClip( tileCost[damage][loop] - dialogIndex + bufferA[extraState], tileCost[damage][loop + 1] - bufferB[extraState] - 74 - dialogDelay, 52, 74 );
									// images[38] is a strip of 52-pixel frames. The 52x74 clip
									// shows one frame, and shifting the draw left by blinkPhase *
									// 52 picks which one. For example, blinkPhase 2 shifts it 104
									// pixels and shows the third frame.
									g.drawImage( images[38], tileCost[damage][loop] + bufferA[extraState] - dialogIndex - blinkPhase * 52, tileCost[damage][loop + 1] - dialogDelay - bufferB[extraState], Graphics.BOTTOM | Graphics.LEFT );
								}
								else
								{
									g.setClip( tileCost[damage][loop] - dialogIndex + bufferA[extraState], tileCost[damage][loop + 1] - bufferB[extraState] - 32 - dialogDelay, 50, 32 );
									g.drawImage( images[55], tileCost[damage][loop] + bufferA[extraState] - dialogIndex, tileCost[damage][loop+1] - dialogDelay - bufferB[extraState], Graphics.BOTTOM | Graphics.LEFT );
								}
								break;
								
							case 4:
								g.setClip( tileCost[damage][loop] - dialogIndex + bufferA[extraState], tileCost[damage][loop + 1] - bufferB[extraState] - 87 - dialogDelay, 64, 89 );
								g.drawImage( images[16], tileCost[damage][loop] + bufferA[extraState] - dialogIndex, tileCost[damage][loop + 1] - dialogDelay - bufferB[extraState] + 4, Graphics.BOTTOM | Graphics.LEFT );
								g.drawImage( images[51], tileCost[damage][loop] + bufferA[extraState] - dialogIndex, tileCost[damage][loop + 1] - dialogDelay - bufferB[extraState] + 4, Graphics.BOTTOM | Graphics.LEFT );
								break;
						}
						
					}
				}
				
				// Clear the last tile's clip first, or the overlay and caption would be cut to
				// that tile.
				g.setClip( 0, 0, screenWidth, screenHeight );
				
				g.drawImage( images[0], 0, screenHeight / 2, Graphics.LEFT | Graphics.VCENTER );
				g.drawImage( images[1], 0, 0, Graphics.LEFT | Graphics.TOP );
				
				g.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
				
				// The caption shows for 6 out of every 12 values of damage, so it blinks.
				if( damage % 12 < 6 )
				{
					g.setColor( 0, 0, 0 );
					// Passes at -1 and +1 draw the caption in black one pixel to each side, then
					// white on top, giving it an outline that reads on any background.
					for( int loop = -1; loop < 2; loop += 2 )
					{
						g.drawString( labels[22], screenWidth / 2 + loop, screenHeight - 1, Graphics.HCENTER | Graphics.BOTTOM );
						g.drawString( labels[22], screenWidth / 2, screenHeight - 1 + loop, Graphics.HCENTER | Graphics.BOTTOM );
					}
					g.setColor( 255, 255, 255 );
					g.drawString( labels[22], screenWidth / 2, screenHeight - 1, Graphics.HCENTER | Graphics.BOTTOM );
				}
				
				return;
			}
			
			if( pendingAction == 100 )
			{
				// Slide-in easing: health is used as a shrinking step, so each frame moves the
				// menu a little less. Rows sit at -174 + row * 38 + animFrame3, so once animFrame3
				// reaches 184, row 0 rests at y 10 and row 1 at y 48.
				if( animFrame3 < 184 ) { health--; animFrame3 += health; }
				
				// fixed-point sine sway, a different amplitude per row
				itemOffsets[0] = sin( cameraY ) * 3 >> 12;
				itemOffsets[1] = sin( cameraY ) * 5 >> 12;
				itemOffsets[2] = sin( cameraY ) * 7 >> 12;
				itemOffsets[3] = sin( cameraY ) * 9 >> 12;
				
				for( int loop = 0; loop < 4; loop++ )
				{
					g.drawImage( images[5], 5 + itemOffsets[loop], -174 + loop * 38 + animFrame3, Graphics.LEFT | Graphics.TOP );
					g.drawImage( images[20], 10 + itemOffsets[loop], -188 + loop * 38 + animFrame3, Graphics.LEFT | Graphics.TOP );
					g.drawImage( images[20], screenWidth - 10 + itemOffsets[loop], -188 + loop * 38 + animFrame3, Graphics.RIGHT | Graphics.TOP );
					
					// Only the selected row is highlighted. blinkPhase cycles 0..3 and is dark for
					// two of the four values, so the selection blinks.
					if( loop == gameState && blinkPhase < 2 ) { g.setColor( 64, 64, 64 ); } else { g.setColor( 219, 199, 171 ); }
					
					if( loop == 0 ) { g.drawImage( images[6], 24 + itemOffsets[loop], -168 + loop * 38 + animFrame3 - 4, Graphics.LEFT | Graphics.TOP ); }
					if( loop == 3 ) { g.drawString( labels[7], 25 + itemOffsets[loop], -164 + loop * 38 + animFrame3 - 2, Graphics.LEFT | Graphics.TOP ); }
					// lives picks the label from the top down: lives 0 shows labels[18], 1 shows
					// labels[17], 2 shows labels[16]. lives must keep 18 - lives inside labels.
					if( loop == 1 ) { g.drawString( labels[16] + " " + labels[18 - lives], 25 + itemOffsets[loop], -164 + loop * 38 + animFrame3 - 2, Graphics.LEFT | Graphics.TOP ); }
					if( loop == 2 ) { g.drawString( labels[19], 25 + itemOffsets[loop], -164 + loop * 38 + animFrame3 - 2, Graphics.LEFT | Graphics.TOP ); }
				}
				
				return;
			}
			
			if( pendingAction == 0 )
			{
				if( animFrame3 < 184 ) { health--; animFrame3 += health; }
				
				itemOffsets[0] = sin( cameraY ) * 3 >> 12;
				itemOffsets[1] = sin( cameraY ) * 5 >> 12;
				itemOffsets[2] = sin( cameraY ) * 7 >> 12;
				itemOffsets[3] = sin( cameraY ) * 9 >> 12;
				// itemOffsets[4] is filled only for the fifth row that controlMode 1 adds.
				itemOffsets[4] = sin( cameraY ) * 11 >> 12;
				
				for( int loop = 0; loop < 4; loop++ )
				{
					g.drawImage( images[5], 5 + itemOffsets[loop], -174 + loop * 38 + animFrame3, Graphics.LEFT | Graphics.TOP );
					g.drawImage( images[20], 10 + itemOffsets[loop], -188 + loop * 38 + animFrame3, Graphics.LEFT | Graphics.TOP );
					g.drawImage( images[20], screenWidth - 10 + itemOffsets[loop], -188 + loop * 38 + animFrame3, Graphics.RIGHT | Graphics.TOP );
					
					if( loop == gameState && blinkPhase < 2 ) { g.setColor( 64, 64, 64 ); } else { g.setColor( 219, 199, 171 ); }
					
					// With controlMode 1, row 1 shows labels[5] and rows 2 and 3 move to labels[1]
					// and labels[2]. A fifth row with labels[3] is added below.
					if( loop == 0 ) { g.drawImage( images[6], 24 + itemOffsets[loop], -168 + loop * 38 + animFrame3 - 4, Graphics.LEFT | Graphics.TOP ); }
					else if( controlMode == 0 ) { g.drawString( labels[loop], 25 + itemOffsets[loop], -164 + loop * 38 + animFrame3 - 2, Graphics.LEFT | Graphics.TOP ); }
					else if( loop == 1 ) { g.drawString( labels[5], 25 + itemOffsets[loop], -164 + loop * 38 + animFrame3 - 2, Graphics.LEFT | Graphics.TOP ); }
					else { g.drawString( labels[loop - 1], 25 + itemOffsets[loop], -164 + loop * 38 + animFrame3 - 2, Graphics.LEFT | Graphics.TOP ); }
				}
				
				if( controlMode == 1 )
				{
					int loop = 4;
					
					g.drawImage( images[5], 5 + itemOffsets[loop], -174 + loop * 38 + animFrame3, Graphics.LEFT | Graphics.TOP );
					g.drawImage( images[20], 10 + itemOffsets[loop], -188 + loop * 38 + animFrame3, Graphics.LEFT | Graphics.TOP );
					g.drawImage( images[20], screenWidth - 10 + itemOffsets[loop], -188 + loop * 38 + animFrame3, Graphics.RIGHT | Graphics.TOP );
					
					if( loop == gameState && blinkPhase < 2 ) { g.setColor( 64, 64, 64 ); } else { g.setColor( 219, 199, 171 ); }
					g.drawString( labels[3], 25 + itemOffsets[loop], -164 + loop * 38 + animFrame3 - 2, Graphics.LEFT | Graphics.TOP );
				}
				
				return;
			}
				
			// Values 1..99 select help page helpPages[pendingAction - 1]. The arrows below assume
			// pages 1 to 4 exist.
			if( pendingAction > 0 && pendingAction < 100 )
			{
				g.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL ) );
				
				if( animFrame3 < 184 ) { health--; animFrame3 += health; }
				
				itemOffsets[0] = sin( cameraY ) * 3 >> 12;
				
				// Help lines are 24 pixels apart. Only the first line gets the side ornaments.
				for( int loop = 0; loop < helpPages[pendingAction - 1].length; loop++ )
				{
					g.drawImage( images[5], itemOffsets[0] + 6, -177 + loop * 24 + animFrame3, Graphics.LEFT | Graphics.TOP );
					if( loop == 0 )
					{
						g.drawImage( images[20], itemOffsets[0] + 10, -191 + loop * 24 + animFrame3, Graphics.LEFT | Graphics.TOP );
						g.drawImage( images[20], itemOffsets[0] + screenWidth - 10, -191 + loop * 24 + animFrame3, Graphics.RIGHT | Graphics.TOP );
					}
					g.drawString( helpPages[pendingAction - 1][loop], itemOffsets[0] + 20, -167 + loop * 24 + animFrame3, Graphics.LEFT | Graphics.TOP );
				}
				
				g.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
				g.setColor( 192, 192, 192 );
				
				g.drawString( labels[20], 0, screenHeight - 12, Graphics.LEFT | Graphics.TOP );
				
				// The up arrow appears only when there is an earlier page, and the down arrow only
				// before page 4.
				if( pendingAction > 1 )
				g.drawString( "/\\", 76, screenHeight - 12, Graphics.LEFT | Graphics.TOP );
				
				if( pendingAction < 4 )
				g.drawString( "\\/", 90, screenHeight - 12, Graphics.LEFT | Graphics.TOP );
				
				return;
			}
		}
		
		public void paintSelect( Graphics g )
		{
			if( loadState == 1 )
			{
				g.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM ) );
				g.setColor( 0, 0, 0 );
				g.setClip( 0, 0, screenWidth, screenHeight );
				g.fillRect( 0, 0, screenWidth, screenHeight );
				g.setColor( 255, 255, 255 );
				g.drawString( labels[14], centerX, 100, Graphics.HCENTER | Graphics.TOP );
				return;
			}
			
			g.setClip( 0, 0, screenWidth, screenHeight );
			g.setColor( 0, 0, 0 );
			g.fillRect( 0, 0, screenWidth, screenHeight );
			g.setColor( 64, 64, 64 );
			g.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM ) );
			
			if( animFrame3 < 184 ) { health--; animFrame3 += health; }
			
			itemOffsets[0] = sin( cameraY ) * 3 >> 12;
			itemOffsets[1] = sin( cameraY ) * 5 >> 12;
			itemOffsets[2] = sin( cameraY ) * 7 >> 12;
			itemOffsets[3] = sin( cameraY ) * 9 >> 12;
			
			// On stage 13 with endMode 0, the highlight stays on row 2 whatever gameState holds.
			// This path returns before cameraY advances, so the sway holds still here.
			if( stage == 13 && endMode == 0 )
			{
				for( int loop = 0; loop < 3; loop ++ )
				{
					g.drawImage( images[5], 5 + itemOffsets[loop], -174 + loop * 38 + animFrame3, Graphics.LEFT | Graphics.TOP );
					g.drawImage( images[20], 10 + itemOffsets[loop], -188 + loop * 38 + animFrame3, Graphics.LEFT | Graphics.TOP );
					g.drawImage( images[20], screenWidth - 10 + itemOffsets[loop], -188 + loop * 38 + animFrame3, Graphics.RIGHT | Graphics.TOP );
					
					if( loop == 2 && blinkPhase < 2 ) { g.setColor( 64, 64, 64 ); } else { g.setColor( 219, 199, 171 ); }
					
					if( loop == 0 ) { g.drawString( labels[8], 25 + itemOffsets[loop], -164 + loop * 38 + animFrame3 - 2, Graphics.LEFT | Graphics.TOP ); }
					if( loop == 1 ) { g.drawString( labels[15], 25 + itemOffsets[loop], -164 + loop * 38 + animFrame3 - 2, Graphics.LEFT | Graphics.TOP ); }
					if( loop == 2 ) { g.drawString( labels[7], 25 + itemOffsets[loop], -164 + loop * 38 + animFrame3 - 2, Graphics.LEFT | Graphics.TOP ); }
				}
				
				blinkPhase = ( blinkPhase + 1 ) & 3;
				
				return;
			}
			
			// endMode 0 and 1 choose different first two labels. Any other endMode draws no rows.
			if( endMode == 0 )
			for( int loop = 0; loop < 3; loop ++ )
			{
				g.drawImage( images[5], 5 + itemOffsets[loop], -174 + loop * 38 + animFrame3, Graphics.LEFT | Graphics.TOP );
				g.drawImage( images[20], 10 + itemOffsets[loop], -188 + loop * 38 + animFrame3, Graphics.LEFT | Graphics.TOP );
				g.drawImage( images[20], screenWidth - 10 + itemOffsets[loop], -188 + loop * 38 + animFrame3, Graphics.RIGHT | Graphics.TOP );
				
				if( loop == gameState && blinkPhase < 2 ) { g.setColor( 64, 64, 64 ); } else { g.setColor( 219, 199, 171 ); }
				
				if( loop == 0 ) { g.drawString( labels[11], 25 + itemOffsets[loop], -164 + loop * 38 + animFrame3 - 2, Graphics.LEFT | Graphics.TOP ); }
				if( loop == 1 ) { g.drawString( labels[13], 25 + itemOffsets[loop], -164 + loop * 38 + animFrame3 - 2, Graphics.LEFT | Graphics.TOP ); }
				if( loop == 2 ) { g.drawString( labels[7], 25 + itemOffsets[loop], -164 + loop * 38 + animFrame3 - 2, Graphics.LEFT | Graphics.TOP ); }
			}
			
			
			if( endMode == 1 )
			for( int loop = 0; loop < 3; loop ++ )
			{
				g.drawImage( images[5], 5 + itemOffsets[loop], -174 + loop * 38 + animFrame3, Graphics.LEFT | Graphics.TOP );
				g.drawImage( images[20], 10 + itemOffsets[loop], -188 + loop * 38 + animFrame3, Graphics.LEFT | Graphics.TOP );
				g.drawImage( images[20], screenWidth - 10 + itemOffsets[loop], -188 + loop * 38 + animFrame3, Graphics.RIGHT | Graphics.TOP );
				
				if( loop == gameState && blinkPhase < 2 ) { g.setColor( 64, 64, 64 ); } else { g.setColor( 219, 199, 171 ); }
				
				if( loop == 0 ) { g.drawString( labels[9], 25 + itemOffsets[loop], -164 + loop * 38 + animFrame3 - 2, Graphics.LEFT | Graphics.TOP ); }
				if( loop == 1 ) { g.drawString( labels[10], 25 + itemOffsets[loop], -164 + loop * 38 + animFrame3 - 2, Graphics.LEFT | Graphics.TOP ); }
				if( loop == 2 ) { g.drawString( labels[7], 25 + itemOffsets[loop], -164 + loop * 38 + animFrame3 - 2, Graphics.LEFT | Graphics.TOP ); }
			}
			
			blinkPhase = ( blinkPhase + 1 ) & 3;
			// Keeps cameraY in 0..350 in 10-degree steps, so one sway cycle takes 36 frames.
			cameraY = ( cameraY + 10 ) % 360;
			
			return;
		}
		
		public void paintOptions( Graphics g )
		{
			if( loadState == 1 )
			{
				g.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM ) );
				g.setColor( 0, 0, 0 );
				g.setClip( 0, 0, screenWidth, screenHeight );
				g.fillRect( 0, 0, screenWidth, screenHeight );
				g.setColor( 255, 255, 255 );
				g.drawString( labels[14], centerX, 100, Graphics.HCENTER | Graphics.TOP );
				return;
			}
			
			g.setColor( 0, 0, 0 );
			g.fillRect( 0, 0, screenWidth, screenHeight );
			
			g.setColor( 64, 64, 64 );
			g.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM ) );
			
			if( animFrame3 < 184 ) { health--; animFrame3 += health; }
			
			itemOffsets[0] = sin( cameraY ) * 3 >> 12;
			itemOffsets[1] = sin( cameraY ) * 5 >> 12;
			itemOffsets[2] = sin( cameraY ) * 7 >> 12;
			itemOffsets[3] = sin( cameraY ) * 9 >> 12;
			itemOffsets[4] = sin( cameraY ) * 11 >> 12;
			
			for( int loop = 0; loop < 5; loop ++ )
			{
				g.drawImage( images[5], 5 + itemOffsets[loop], -174 + loop * 38 + animFrame3, Graphics.LEFT | Graphics.TOP );
				g.drawImage( images[20], 10 + itemOffsets[loop], -188 + loop * 38 + animFrame3, Graphics.LEFT | Graphics.TOP );
				g.drawImage( images[20], screenWidth - 10 + itemOffsets[loop], -188 + loop * 38 + animFrame3, Graphics.RIGHT | Graphics.TOP );
				
				if( loop == gameState && blinkPhase < 2 ) { g.setColor( 64, 64, 64 ); } else { g.setColor( 219, 199, 171 ); }
				
				// Rows 0 to 2 show labels[4..6], row 3 shows the lives label, and row 4 shows
				// labels[7].
				if( loop < 3 ) { g.drawString( labels[loop + 4], 25 + itemOffsets[loop], -164 + loop * 38 + animFrame3 - 2, Graphics.LEFT | Graphics.TOP ); }
				else if( loop == 3 ) { g.drawString( labels[16] + " " + labels[18 - lives], 25 + itemOffsets[loop], -164 + loop * 38 + animFrame3 - 2, Graphics.LEFT | Graphics.TOP ); }
				else { g.drawString( labels[7], 25 + itemOffsets[loop], -164 + loop * 38 + animFrame3 - 2, Graphics.LEFT | Graphics.TOP ); }
			}
			
			blinkPhase = ( blinkPhase + 1 ) & 3;
			cameraY = ( cameraY + 10 ) % 360;
			
			return;
			}

        /**
         * Draws one frame: an extra base pass when stage is above 8, a floor pass, then an object
         * pass that also draws the entities and the player at their cells, and last the HUD and
         * any dialog. Cells are painted in the order of tileData[damage], so a later cell covers
         * an earlier one. The call changes game state. It can lower health2 and set alertLevel,
         * and it overwrites cosA, level, facing and soundId. It may set altFrame to 0, and it
         * leaves the mapData cell of every in-bounds listed cell at 0. It should therefore run
         * once per frame, after mapData has been filled.
         */
        public void drawScene(Graphics g) {
            int px = 0;
            int py = 0;
            int tid = 0;
            int nx = 0;
            int ny = 0;
            int col = 0;
            if (game.stage > 8) {
                // levelSeen[damage] counts ints, two per cell, so it must be even and no larger
                // than tileData[damage].length. tileCost[damage] is read at the same indexes.
                for (int c = 0; c < game.levelSeen[game.damage]; c += 2) {
                    int xo = game.tileData[game.damage][c];
                    int yo = game.tileData[game.damage][c + 1];
                    // The map is 27 cells wide and 16 high. Offsets landing outside are skipped,
                    // which keeps every tileMap and mapData index within 0..26 and 0..15.
                    if (game.safeTileX + xo <= -1 || game.safeTileX + xo >= 27 || game.safeTileY + yo <= -1 || game.safeTileY + yo >= 16) {
                        continue;
                    }
                    int tc = game.tileMap[game.safeTileX + xo][game.safeTileY + yo];
                    // The per-angle size tables repeat every 6 angles: damage 7 and damage 13 both
                    // use entry 1.
                    int cn = game.damage % 6;
                    // Above stage 8, tiles 1, 5 and every code from 60 get this base image. The
                    // later passes paint no floor there at these stages, so it stays visible.
                    if (tc != 5 && tc != 1) {
                        if (tc <= 59) {
                            continue;
                        }
                    }
                    // The clip is scratchBytes[cn] wide and cellFlags[cn] tall, ending at the
                    // cell's y, so only one tile of the image shows.
                    g.setClip(game.tileCost[game.damage][c] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.cellFlags[cn] - game.dialogDelay, game.scratchBytes[cn], game.cellFlags[cn]);
                    // cameraY % 8 switches images every 4 steps: 0 to 3 show images[48], 4 to 7
                    // show images[54].
                    if (game.cameraY % 8 < 4) {
                        // Anchor 36 is BOTTOM|LEFT, so the sprite's bottom edge sits on the cell's
                        // screen y from tileCost. Every tile position is shifted by dialogIndex
                        // and dialogDelay.
                        g.drawImage(game.images[48], game.tileCost[game.damage][c] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay, 36);
                    } else {
                        g.drawImage(game.images[54], game.tileCost[game.damage][c] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay, 36);
                    }
                }
            }
            for (int c = 0; c < game.levelSeen[game.damage]; c += 2) {
                int xo = game.tileData[game.damage][c];
                int yo = game.tileData[game.damage][c + 1];
                if (game.safeTileX + xo <= -1 || game.safeTileX + xo >= 27 || game.safeTileY + yo <= -1 || game.safeTileY + yo >= 16) {
                    continue;
                }
                int tc = game.tileMap[game.safeTileX + xo][game.safeTileY + yo];
                int cn = game.damage % 6;
                if (tc == 0 || tc < 60 && tc > 39 || tc < 24 && tc > 3) {
                    g.setClip(game.tileCost[game.damage][c] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.cellFlags[cn] - game.dialogDelay, game.scratchBytes[cn], game.cellFlags[cn]);
                    // Above stage 8 tile 5 already has its first-pass image, and floor here would
                    // cover it.
                    if (tc != 5 || game.stage <= 8) {
                        g.drawImage(game.images[game.floorTile], game.tileCost[game.damage][c] - game.rowOffsets[cn] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay, 36);
                    }
                }
                // Before stage 9, tile 1 gets floor with images[8] on top. Above stage 8 it keeps
                // the first-pass image.
                if (tc == 1 && game.stage < 9) {
                    g.setClip(game.tileCost[game.damage][c] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.cellFlags[cn] - game.dialogDelay, game.scratchBytes[cn], game.cellFlags[cn]);
                    g.drawImage(game.images[game.floorTile], game.tileCost[game.damage][c] - game.rowOffsets[cn] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay, 36);
                    g.setClip(game.tileCost[game.damage][c] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.cellFlags[cn] - game.dialogDelay, game.scratchBytes[cn], game.cellFlags[cn]);
                    g.drawImage(game.images[8], game.tileCost[game.damage][c] - game.dialogIndex - game.roomData[cn], game.tileCost[game.damage][c + 1] - game.dialogDelay - game.roomSeen[cn], 36);
                }
                // A dying player is drawn during the floor pass, 1 px lower per deathTimer unit,
                // so every object of the later pass covers it. With deathTimer 20 the sprite sits
                // 20 px down.
                if (game.deathTimer > 0 && xo == 0 && yo == 0) {
                    g.setClip(game.centerX - 15, game.screenHeight - 92 + game.deathTimer, 29, 54);
                    g.drawImage(game.images[68], game.centerX - 15 - 29 * game.accumBytes[game.animFrame3], game.screenHeight - 38 + game.deathTimer, 36);
                }
            }
            // objects, entities and the player, tile by tile
            for (int c = 0; c < game.levelSeen[game.damage]; c += 2) {
                int xo = game.tileData[game.damage][c];
                int yo = game.tileData[game.damage][c + 1];
                if (game.safeTileX + xo > -1 && game.safeTileX + xo < 27 && game.safeTileY + yo > -1 && game.safeTileY + yo < 16) {
                    int tid2 = game.tileMap[game.safeTileX + xo][game.safeTileY + yo];
                    int dir = game.damage % 6;
                    switch (tid2) {
                        case 4:
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 87 - game.dialogDelay, 64, 89);
                            g.drawImage(game.images[16], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir] + 4, 36);
                            if (game.stage > 4) {
                                g.drawImage(game.images[51], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir] + 4, 36);
                            }
                            break;

                        case 12:
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 70 - game.dialogDelay, 58, 70);
                            // This object's 58-px frames start 128 px into images[13]. blinkPhase
                            // 1 moves the sheet 58 px further left.
                            g.drawImage(game.images[13], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex - 128 - game.blinkPhase * 58, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            break;

                        case 9: // '\t'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir], game.tileCost[game.damage][c + 1] - game.textBytes[dir] - 11 - game.dialogDelay, 15, 11);
                            g.drawImage(game.images[17], game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.textBytes[dir], 36);
                            if (game.cameraY == 0) {
                                g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir], game.tileCost[game.damage][c + 1] - game.textBytes[dir] - 19 - game.dialogDelay, 21, 22);
                                g.drawImage(game.images[31], game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.textBytes[dir] + 3, 36);
                            }
                            break;

                        case 7: // '\007'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 55 - game.dialogDelay, 52, 55);
                            // This uses the second 64-px column of images[16], next to the one
                            // used by tile 4.
                            g.drawImage(game.images[16], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex - 64, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            break;

                        case 5: // '\005'
                            if (game.stage < 9) {
                                g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 32 - game.dialogDelay, 52, 32);
                                g.drawImage(game.images[19], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            } else {
                                g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 38 - game.dialogDelay, 56, 38);
                                g.drawImage(game.images[49], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            }
                            break;
                        case 17:
                            // Cells are 60 world units wide. tid and ny are the object's centre
                            // minus bulletSpeed and bulletDelay, with a sine wobble added to y.
                            // Within 20 units on both axes the contact costs 6 health2, sets
                            // alertLevel to 3 and plays sound 3, on every call in which the
                            // overlap holds.
                            tid = (game.safeTileX + xo) * 60 + 30 - game.bulletSpeed;
                            ny = (game.safeTileY + yo) * 60 + 30 + (game.sin(game.health * 9) >> 7) - game.bulletDelay;
                            if (Math.abs(tid) < 20 && Math.abs(ny) < 20) {
                                game.alertLevel = 3;
                                game.playSound(3);
                                game.health2 -= 6;
                            }
                            // 0x168 is 360, so the rotation argument is 360 - (damage * 15 + 5):
                            // 355 for damage 0, 340 for damage 1. The >> 12 after each product
                            // treats the cos and sin results as 12-bit fixed point.
                            game.cosA = game.cos(0x168 - (game.damage * 15 + 5));
                            game.level = game.sin(0x168 - (game.damage * 15 + 5));
                            int ocx = game.cosA * tid - game.level * ny >> 12;
                            // The rotated y is scaled by 10 / scale, so scale must not be 0. Scale
                            // 20 halves the on-screen distance, and scale 10 leaves it as is.
                            int ocy = (game.level * tid + game.cosA * ny >> 12) * 10 / game.scale;
                            // The byte casts keep only the low 8 bits, so offsets outside
                            // -128..127 wrap. The chain test below compares against these wrapped
                            // values.
                            game.facing = (byte) ocx;
                            game.soundId = (byte) ocy;
                            g.setClip(game.centerX + ocx - 16, game.screenHeight - ocy - 38 - 42, 32, 42);
                            g.drawImage(game.images[40], game.centerX + ocx - 16, game.screenHeight - ocy - 38, 36);
                            g.setClip(0, 0, game.screenWidth, game.screenHeight);
                            // Same rotation for the cell centre without the wobble, giving the
                            // chain's other end.
                            px = (game.safeTileX + xo) * 60 + 30 - game.bulletSpeed;
                            py = (game.safeTileY + yo) * 60 + 30 - game.bulletDelay;
                            game.cosA = game.cos(0x168 - (game.damage * 15 + 5));
                            game.level = game.sin(0x168 - (game.damage * 15 + 5));
                            int cx = game.cosA * px - game.level * py >> 12;
                            int cy = (game.level * px + game.cosA * py >> 12) * 10 / game.scale;
                            if (Math.abs(cx - game.facing) < 35 && Math.abs(cy - game.soundId) < 35) {
                                for (int sl = 0; sl < 6; sl++) {
                                    // sl runs 0..5, so dots sit at 0/6 to 5/6 of the way from the
                                    // object to the cell centre, each 4 px higher than the last.
                                    // No dot lands on the centre itself.
                                    g.drawImage(game.images[36], (game.centerX + game.facing + (cx - game.facing) * sl / 6) - 3, ((game.screenHeight - game.soundId) - (cy - game.soundId) * sl / 6) - 38 - 42 - 4 * sl, 36);
                                }

                            }
                            break;

                        case 18: // '\022'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + 5 + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 26 - game.dialogDelay, 40, 26);
                            g.drawImage(game.images[26], (game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex + 5) - game.gold * 40, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            // The second sprite shows only while cameraY is 11 to 15, dropping 10
                            // px per step: 10 px at 11 and 50 px at 15.
                            if (game.cameraY <= 10 || game.cameraY >= 16) {
                                break;
                            }
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + 24 + game.bufferA[dir], (game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 76 + 10 * (game.cameraY - 10)) - game.dialogDelay, 3, 5);
                            g.drawImage(game.images[43], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex + 24, (game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir] - 71) + 10 * (game.cameraY - 10), 36);
                            break;

                        case 13: // '\r'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.charTable[game.damage], game.tileCost[game.damage][c + 1] - game.caseTable[game.damage] - 40 - game.dialogDelay, 9, 30);
                            g.drawImage(game.images[9], (game.tileCost[game.damage][c] + game.charTable[game.damage]) - game.dialogIndex - game.blinkPhase * 9, (game.tileCost[game.damage][c + 1] - 10) - game.dialogDelay - game.caseTable[game.damage], 36);
                            break;

                        case 8: // '\b'
                        case 21: // '\025'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 32 - game.dialogDelay, 21, 24);
                            g.drawImage(game.images[22], game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex, (game.tileCost[game.damage][c + 1] - game.dialogDelay - 8) - game.bufferB[dir], 36);
                            break;

                        case 22: // '\026'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 74 - game.dialogDelay, 52, 74);
                            g.drawImage(game.images[38], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex - game.blinkPhase * 52, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            break;

                        case 14: // '\016'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + 5 + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 26 - game.dialogDelay, 40, 26);
                            g.drawImage(game.images[32], (game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex + 5) - game.gold * 40, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            if (game.cameraY > 10 && game.cameraY < 16) {
                                g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + 24 + game.bufferA[dir], (game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 76 + 10 * (game.cameraY - 10)) - game.dialogDelay, 3, 5);
                                g.drawImage(game.images[35], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex + 24, (game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir] - 71) + 10 * (game.cameraY - 10), 36);
                            }
                            break;

                        case 10: // '\n'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir], game.tileCost[game.damage][c + 1] - game.textBytes[dir] - 21 - game.dialogDelay, 17, 21);
                            g.drawImage(game.images[18], game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.textBytes[dir], 36);
                            break;

                        case 11:
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir], game.tileCost[game.damage][c + 1] - game.textBytes[dir] - 18 - game.dialogDelay, 18, 18);
                            g.drawImage(game.images[15], game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.textBytes[dir], 36);
                            break;

                        case 15:
                            // swayOffsets needs an entry for every cameraY value, and sparkOffsets
                            // four per value, since it is indexed by cameraY * 4 + sp.
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir] + game.swayOffsets[game.cameraY], game.tileCost[game.damage][c + 1] - game.textBytes[dir] - 67 - game.dialogDelay, 22, 67);
                            g.drawImage(game.images[42], game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex + game.swayOffsets[game.cameraY], game.tileCost[game.damage][c + 1] - game.dialogDelay - game.textBytes[dir], 36);
                            // Reset the clip so the four sparks, each 8 px above the last, can
                            // rise past the object's top.
                            g.setClip(0, 0, game.screenWidth, game.screenHeight);
                            for (int sp = 0; sp < 4; sp++) {
                                g.drawImage(game.images[36], game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir] + game.sparkOffsets[game.cameraY * 4 + sp] + 7, game.tileCost[game.damage][c + 1] - game.textBytes[dir] - 67 - 8 * sp - game.dialogDelay, 36);
                            }
                            break;

                        case 16: {
                            // frame depends on the view angle; frames 3 and up are mirrored
                            int frame = 2;
                            switch (game.damage) {
                                case 0:
                                case 1:
                                case 22:
                                case 23:
                                case 24:
                                    frame = 4;
                                    break;
                                case 2:
                                case 3:
                                    frame = 3;
                                    break;
                                case 8:
                                case 9:
                                    frame = 1;
                                    break;
                                case 10:
                                case 11:
                                case 12:
                                    frame = 0;
                                    break;
                                default:
                                    break;
                            }
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.charTable[game.damage] - 13, game.tileCost[game.damage][c + 1] - game.caseTable[game.damage] - 41 - game.dialogDelay, 35, 61);
                            // Frames 3 and 4 draw sheet frames 1 and 2 flipped. Frame 4, used for
                            // damage 0, shifts the sheet 70 px.
                            if (frame < 3) {
                                g.drawImage(game.images[37], game.tileCost[game.damage][c] + game.charTable[game.damage] - game.dialogIndex - 13 - frame * 35, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.caseTable[game.damage] + 20, 36);
                            } else {
                                game.directGraphics.drawImage(game.images[37], game.tileCost[game.damage][c] + game.charTable[game.damage] - game.dialogIndex - 13 - (frame - 2) * 35, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.caseTable[game.damage] + 20, 36, 0x2000);
                            }
                            break;
                        }

                        case 19:
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir], game.tileCost[game.damage][c + 1] - game.textBytes[dir] - 37 - game.dialogDelay, 31, 37);
                            g.drawImage(game.images[44], game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.textBytes[dir], 36);
                            break;

                        case 20:
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir], game.tileCost[game.damage][c + 1] - game.textBytes[dir] - 23 - game.dialogDelay, 20, 23);
                            // dir 2 to 4 use the first 20-px half of images[45], and the other
                            // angles use the second half.
                            if (dir <= 4 && dir >= 2) {
                                g.drawImage(game.images[45], game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.textBytes[dir], 36);
                            } else {
                                g.drawImage(game.images[45], game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex - 20, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.textBytes[dir], 36);
                            }
                            break;

                        case 6: // '\006'
                            // health above 20 picks the 55-px tall version. Otherwise a 32-px clip
                            // shows the sheet moved 55 px down.
                            if (game.health > 20) {
                                g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 55 - game.dialogDelay, 52, 55);
                                g.drawImage(game.images[16], (game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex) - 64, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            } else {
                                g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 32 - game.dialogDelay, 52, 32);
                                g.drawImage(game.images[16], (game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex) - 64, (game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir]) + 55, 36);
                            }
                            break;

                        case 41: // ')'
                        case 43: // '+'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir] - 13, game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 38 - game.dialogDelay, 45, 34);
                            g.drawImage(game.images[22], (game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex) - 34, (game.tileCost[game.damage][c + 1] - game.dialogDelay - 4) - game.bufferB[dir], 36);
                            break;
                        case 42: // '*'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir] - 12, game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 28 - game.dialogDelay, 42, 24);
                            g.drawImage(game.images[22], (game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex) - 78, (game.tileCost[game.damage][c + 1] - game.dialogDelay - 4) - game.bufferB[dir], 36);
                            break;

                        case 44: // ','
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir] - 12, game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 28 - game.dialogDelay, 42, 24);
                            g.drawImage(game.images[22], (game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex) - 78, (game.tileCost[game.damage][c + 1] - game.dialogDelay - 4) - game.bufferB[dir], 36);
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir], game.tileCost[game.damage][c + 1] - game.textBytes[dir] - 18 - game.dialogDelay, 18, 18);
                            g.drawImage(game.images[15], game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.textBytes[dir], 36);
                            break;

                        case 3: // '\003'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.pathBytes[dir] - game.dialogDelay, game.voidCells[dir], game.pathBytes[dir]);
                            // Walls and doors use the voidCells and pathBytes clip and sit with
                            // their bottom edge 1 px above the cell's y.
                            g.drawImage(game.images[game.doorTile], game.tileCost[game.damage][c] - game.columnOffsets[dir] - game.dialogIndex, (game.tileCost[game.damage][c + 1] - 1) - game.dialogDelay, 36);
                            break;

                        case 32: // ' '
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.cellFlags[dir] - game.dialogDelay, game.scratchBytes[dir], game.cellFlags[dir]);
                            g.drawImage(game.images[game.floorTile], game.tileCost[game.damage][c] - game.rowOffsets[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay, 36);
                            break;

                        case 2: // '\002'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.pathBytes[dir] - game.dialogDelay, game.voidCells[dir], game.pathBytes[dir]);
                            g.drawImage(game.images[game.menuItemContinue], game.tileCost[game.damage][c] - game.columnOffsets[dir] - game.dialogIndex, (game.tileCost[game.damage][c + 1] - 1) - game.dialogDelay, 36);
                            break;

                        case 45: // '-'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.pathBytes[dir] - game.dialogDelay, game.voidCells[dir], game.pathBytes[dir]);
                            g.drawImage(game.images[game.menuItemContinue], game.tileCost[game.damage][c] - game.columnOffsets[dir] - game.dialogIndex, (game.tileCost[game.damage][c + 1] - 1) - game.dialogDelay, 36);
                            // Reset the clip so the marker is not cut by the wall's clip. It is
                            // black before stage 9 and dark red after.
                            g.setClip(0, 0, game.screenWidth, game.screenHeight);
                            if (game.stage < 9) {
                                g.setColor(0, 0, 0);
                            } else {
                                g.setColor(128, 0, 0);
                            }
                            // The marker is 7 px wide for damage 5 to 7, 5 px for 3, 4, 8 and 9,
                            // and 2 px otherwise. The corner arc is the width minus 2.
                            if (game.damage > 4 && game.damage < 8) {
                                col = 7;
                            } else if (game.damage > 2 && game.damage < 10) {
                                col = 5;
                            } else {
                                col = 2;
                            }
                            g.fillRoundRect(game.tileCost[game.damage][c] - game.dialogIndex + game.nullMask[game.damage], (game.tileCost[game.damage][c + 1] - 1) - game.dialogDelay - game.gotoPath[game.damage] - 30, col, 7, col - 2, 5);
                            break;

                        case 46: // '.'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.pathBytes[dir] - game.dialogDelay, game.voidCells[dir], game.pathBytes[dir]);
                            g.drawImage(game.images[game.menuItemContinue], game.tileCost[game.damage][c] - game.columnOffsets[dir] - game.dialogIndex, (game.tileCost[game.damage][c + 1] - 1) - game.dialogDelay, 36);
                            g.setClip(0, 0, game.screenWidth, game.screenHeight);
                            if (game.stage < 9) {
                                g.setColor(0, 0, 0);
                            } else {
                                g.setColor(128, 0, 0);
                            }
                            // The marker is 7 px wide for damage 11 to 13, 5 px for 9, 10, 14 and
                            // 15, and 2 px otherwise.
                            if (game.damage > 10 && game.damage < 14) {
                                col = 7;
                            } else if (game.damage > 8 && game.damage < 16) {
                                col = 5;
                            } else {
                                col = 2;
                            }
                            // (damage + 18) % 24 reads the marker offsets of another angle: damage
                            // 3 reads entry 21, and damage 10 reads entry 4.
                            g.fillRect(game.tileCost[game.damage][c] - game.dialogIndex + game.nullMask[(game.damage + 18) % 24], (game.tileCost[game.damage][c + 1] - 1) - game.dialogDelay - game.gotoPath[(game.damage + 18) % 24] - 30, col, 7);
                            break;

                        case 47: // '/'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 80 - game.dialogDelay, 65, 80);
                            g.drawImage(game.images[33], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex - game.blinkPhase * 65, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            break;

                        case 48: // '0'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 87 - game.dialogDelay, 59, 87);
                            g.drawImage(game.images[47], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            break;

                        case 50: // '2'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 38 - game.dialogDelay, 56, 38);
                            g.drawImage(game.images[49], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            break;

                        case 51: // '3'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir], game.tileCost[game.damage][c + 1] - game.textBytes[dir] - 15 - game.dialogDelay, 16, 15);
                            g.drawImage(game.images[52], game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.textBytes[dir], 36);
                            break;

                        case 52: // '4'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.vertexData[dir], game.tileCost[game.damage][c + 1] - game.textBytes[dir] - 28 - game.dialogDelay, 13, 28);
                            g.drawImage(game.images[53], game.tileCost[game.damage][c] + game.vertexData[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.textBytes[dir], 36);
                            break;

                        case 53: // '5'
                            if (game.health > 20) {
                                g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 74 - game.dialogDelay, 52, 74);
                                g.drawImage(game.images[38], (game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex) - game.blinkPhase * 52, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            } else {
                                g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 32 - game.dialogDelay, 50, 32);
                                g.drawImage(game.images[55], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            }
                            break;

                        case 54: // '6'
                            g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 87 - game.dialogDelay, 64, 87);
                            g.drawImage(game.images[56], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir], 36);
                            break;

                        case 60: // '<'
                        case 61: // '='
                        case 62: // '>'
                        case 63: // '?'
                        case 64: // '@'
                        case 65: // 'A'
                        case 66: // 'B'
                        case 67: // 'C'
                        case 68: // 'D'
                        case 69: // 'E'
                        case 70: // 'F'
                        case 71: // 'G'
                        case 72: // 'H'
                        case 73: // 'I'
                        case 74: // 'J'
                        case 75: // 'K'
                        case 76: // 'L'
                        case 77: // 'M'
                        case 78: // 'N'
                        case 79: // 'O'
                        case 80: // 'P'
                        case 81: // 'Q'
                        case 82: // 'R'
                        case 83: // 'S'
                        case 84: // 'T'
                        case 85: // 'U'
                        case 86: // 'V'
                        case 87: // 'W'

                            // Before stage 9 the floor is drawn here, since these codes get none
                            // in the floor pass. Above stage 8 the first pass supplies the base.
                            if (game.stage < 9) {
                                g.setClip(game.tileCost[game.damage][c] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.cellFlags[dir] - game.dialogDelay, game.scratchBytes[dir], game.cellFlags[dir]);
                                g.drawImage(game.images[game.floorTile], game.tileCost[game.damage][c] - game.rowOffsets[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay, 36);
                                // Codes 60 to 87 lift the object by hudBytes[(code - 60) >> 1], so
                                // two codes share one height: 64 and 65 both use hudBytes[2].
                                g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 32 - game.dialogDelay - game.hudBytes[(tid2 - 60) >> 1], 52, 32);
                                g.drawImage(game.images[19], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir] - game.hudBytes[(tid2 - 60) >> 1], 36);
                            } else {
                                g.setClip(game.tileCost[game.damage][c] - game.dialogIndex + game.bufferA[dir], game.tileCost[game.damage][c + 1] - game.bufferB[dir] - 38 - game.dialogDelay - game.hudBytes[(tid2 - 60) >> 1], 56, 38);
                                g.drawImage(game.images[49], game.tileCost[game.damage][c] + game.bufferA[dir] - game.dialogIndex, game.tileCost[game.damage][c + 1] - game.dialogDelay - game.bufferB[dir] - game.hudBytes[(tid2 - 60) >> 1], 36);
                            }
                            break;
                    }
                    int j;
                    // each 4-bit group of the cell holds an entity index plus one
                    if (game.mapData[game.safeTileX + xo][game.safeTileY + yo] > 0) {
                        for (j = 0; game.mapData[game.safeTileX + xo][game.safeTileY + yo] > 0;) {
                            int id = game.mapData[game.safeTileX + xo][game.safeTileY + yo] & 0xf;
                            id--;
                            px = game.screenX[id];
                            py = game.screenY[id];
                            if (game.entityType[id] == 2 || game.entityType[id] == 4) {
                                g.setClip(game.centerX + px - 32, game.screenHeight - py - 38 - 65, 64, 65);
                                if (game.stage < 5) {
                                    g.drawImage(game.images[13], game.centerX + px - 32 - game.blinkPhase * 64, game.screenHeight - 38 - py, 36);
                                } else {
                                    g.drawImage(game.images[46], game.centerX + px - 32 - game.blinkPhase * 64, game.screenHeight - 38 - py, 36);
                                }
                            } else if (game.entityType[id] == 5 || game.entityType[id] == 6 || game.entityType[id] == 8) {
                                g.setClip(game.centerX + px - 10, game.screenHeight - py - 52, 20, 14);
                                g.drawImage(game.images[39], (game.centerX + px - 10) - game.enemyFrame[id] * 20, game.screenHeight - 38 - py, 36);
                            } else if (game.entityType[id] == 11 || game.entityType[id] == 12 || game.entityType[id] == 13) {
                                g.setClip(game.centerX + px - 10, game.screenHeight - py - 58, 20, 20);
                                g.drawImage(game.images[41], (game.centerX + px - 10) - game.blinkPhase * 20, game.screenHeight - 38 - py, 36);
                            } else if (id >= 0 && id < 16 && game.hitFlash > 0) {
                                int image = 0;
                                if (px > 0 && px > py) {
                                    image = 2 + game.typeCooldown[game.entityType[id]];
                                } else if (py > Math.abs(px)) {
                                    image = 0;
                                } else {
                                    // Values of -10 and below stand for the frame -(image + 10)
                                    // drawn flipped. With typeCooldown 1 the value is -11, which
                                    // gives frame 1 mirrored.
                                    image = -10 - game.typeCooldown[game.entityType[id]];
                                }
                                if (game.enemyFrame[id] > 0) {
                                    if (image >= 0) {
                                        image++;
                                    } else {
                                        image += 0;
                                    }
                                    image += game.enemyFrame[id];
                                    // altFrame stays 0 for every entity drawn after this one and
                                    // for the bonus image at the end of the call.
                                    game.altFrame = 0;
                                }
                                // images[50] is drawn before the body, so the body covers it.
                                if (game.entityType[id] == 15) {
                                    g.setClip((game.centerX + px + 3) - (game.saveBytes[game.entityType[id]] >> 1), (game.screenHeight - 38 - py) - 60, 32, 60);
                                    g.drawImage(game.images[50], ((game.centerX + px + 3) - (game.saveBytes[game.entityType[id]] >> 1)) - game.altFrame * 32, game.screenHeight - 38 - py, 36);
                                }
                                if (game.entityType[id] == 14 && game.bonusIndex > 25) {
                                    g.setClip((game.centerX + px + 13) - (game.saveBytes[game.entityType[id]] >> 1), (game.screenHeight - 38 - py) - 70, 32, 60);
                                    g.drawImage(game.images[50], ((game.centerX + px + 13) - (game.saveBytes[game.entityType[id]] >> 1)) - game.altFrame * 32, game.screenHeight - 48 - py, 36);
                                }
                                // The body sheet is images[20 + type], with images[30] for type
                                // 15.
                                int ii = 20 + game.entityType[id];
                                if (game.entityType[id] == 15) {
                                    ii = 30;
                                }
                                // Clip to one body frame centred on px. For saveBytes 30 the clip
                                // starts 15 px left of centerX + px and is loadBytes tall above the
                                // baseline.
                                g.setClip((game.centerX + px) - (game.saveBytes[game.entityType[id]] >> 1), (game.screenHeight - 38 - py) - game.loadBytes[game.entityType[id]], game.saveBytes[game.entityType[id]], game.loadBytes[game.entityType[id]]);
                                // With cooldown 0 the frame also shifts by altFrame. Otherwise
                                // altFrame is ignored and a jittered overlay is drawn on top.
                                if (game.cooldown[id] == 0) {
                                    if (image >= 0) {
                                        game.directGraphics.drawImage(game.images[ii], ((game.centerX + px) - (game.saveBytes[game.entityType[id]] >> 1)) - image * game.saveBytes[game.entityType[id]] - game.altFrame * game.saveBytes[game.entityType[id]], game.screenHeight - 38 - py, 36, 0x0);
                                    } else {
                                        // 0x2000 is DirectGraphics.FLIP_HORIZONTAL. The double
                                        // minus moves the sheet left by (-(image + 10)) frame
                                        // widths.
                                        game.directGraphics.drawImage(game.images[ii], ((game.centerX + px) - (game.saveBytes[game.entityType[id]] >> 1)) - -1 * (image + 10) * game.saveBytes[game.entityType[id]] - game.altFrame * game.saveBytes[game.entityType[id]], game.screenHeight - 38 - py, 36, 0x2000);
                                    }
                                } else {
                                    if (image >= 0) {
                                        game.directGraphics.drawImage(game.images[ii], ((game.centerX + px) - (game.saveBytes[game.entityType[id]] >> 1)) - image * game.saveBytes[game.entityType[id]], game.screenHeight - 38 - py, 36, 0x0);
                                    } else {
                                        game.directGraphics.drawImage(game.images[ii], ((game.centerX + px) - (game.saveBytes[game.entityType[id]] >> 1)) - -1 * (image + 10) * game.saveBytes[game.entityType[id]], game.screenHeight - 38 - py, 36, 0x2000);
                                    }
                                    // & 7 keeps the jitter in 0..7 even for negative nextInt, so
                                    // the overlay only moves down.
                                    int sm = game.random.nextInt() & 7;
                                    g.setClip(game.centerX + px - 11, (game.screenHeight - 71 - py) + sm, 23, 23);
                                    g.drawImage(game.images[28], game.centerX + px - 11 - 23 * game.blinkPhase, (game.screenHeight - 48 - py) + sm, 36);
                                }
                            }
                            // Shifting out the drawn group empties the cell by the time the loop
                            // ends, so its entities appear again only if the cell is filled anew
                            // before the next call.
                            game.mapData[game.safeTileX + xo][game.safeTileY + yo] = game.mapData[game.safeTileX + xo][game.safeTileY + yo] >> 4;
                        }
                    }

                    // The player is drawn when the loop reaches offset (0,0), so cells listed
                    // after it in tileData paint over the player. It is skipped while deathTimer
                    // runs, and while pauseTimer runs unless endMode is 1.
                    if (xo == 0 && yo == 0 && game.deathTimer == 0 && (game.pauseTimer == 0 || game.endMode == 1)) {
                        g.setClip(game.centerX - 13, game.screenHeight - 92, 29, 54);
                        if (game.actionState == 0) {
                            // Standing on the higher codes raises the player by the same hudBytes
                            // height as objects on that cell.
                            if (game.tileMap[game.safeTileX][game.safeTileY] < 59) {

                                g.drawImage(game.images[68], game.centerX - 13 - 29 * game.accumBytes[game.animFrame3], game.screenHeight - 38, 36);
                            } else {

                                g.drawImage(game.images[68], game.centerX - 13 - 29 * game.accumBytes[game.animFrame3], game.screenHeight - 38 - game.hudBytes[(game.tileMap[game.safeTileX][game.safeTileY] - 60) >> 1], 36);
                            }
                        }
                        if (game.actionState == 1) {
                            g.setClip(game.centerX - 25, game.screenHeight - 87, 52, 49);
                            // The frame is enemyCount - 2, so enemyCount 2 shows the first 52-px
                            // frame.
                            g.drawImage(game.images[2], game.centerX - 25 - 52 * (game.enemyCount - 2), game.screenHeight - 38, 36);
                        }
                        if (game.actionState == 2 || game.actionState == 3) {
                            g.setClip(game.centerX - 13, game.screenHeight - 106, 26, 68);
                            // actionState 2 and 3 select the first and second 26-px frames.
                            g.drawImage(game.images[3], game.centerX - 13 - (game.actionState - 2) * 26, game.screenHeight - 38, 36);
                        }
                        if (game.actionState == 4) {
                            g.setClip(game.centerX - 30, game.screenHeight - 84, 41, 46);
                            g.drawImage(game.images[4], game.centerX - 30 - 41 * game.animFrame3, game.screenHeight - 38, 36);
                        }
                        if (game.alertLevel > 0 && game.endMode == 0) {
                            // % keeps the sign of nextInt, so dx and dy each range over -5..5 and
                            // the icon shakes both ways.
                            int dx = game.random.nextInt() % 6;
                            int dy = game.random.nextInt() % 6;
                            g.setClip((game.centerX - 11) + dx, (game.screenHeight - 81) + dy, 23, 23);
                            // Anchor 20 is TOP|LEFT, so y here is the icon's top edge, unlike the
                            // BOTTOM|LEFT world sprites.
                            g.drawImage(game.images[25], (game.centerX - 11 - 23 * game.blinkPhase) + dx, (game.screenHeight - 81) + dy, 20);
                        }
                    }
                }
                if (game.pauseTimer > 0 && game.endMode == 0) {
                    g.setClip(game.centerX - 15, game.screenHeight - 92 - game.pauseTimer * 6, 29, 54);
                    // The sprite rises 6 px per pauseTimer unit, so it sits 30 px up at 5.
                    g.drawImage(game.images[68], game.centerX - 15 - 29 * game.accumBytes[game.animFrame3], (game.screenHeight - 38) - game.pauseTimer * 6, 36);
                }
            }
            g.setClip(0, 0, game.screenWidth, game.screenHeight);
            g.drawImage(game.images[1], 0, 0, 20);
            g.setClip(game.screenWidth - 45, 0, 45, 17);
            g.drawImage(game.images[14], game.screenWidth - 45, 0, 20);
            // The fill is health2 + 1 px wide, starting 43 px from the right edge, so health2 40
            // shows 41 px. With the sheet drawn at y -14, this 10-px clip shows its rows 17 to 26.
            g.setClip(game.screenWidth - 43, 3, game.health2 + 1, 10);
            g.drawImage(game.images[14], game.screenWidth - 45, -14, 20);
            if (game.attackStep == 1) {
                g.setClip(game.screenWidth - 16, 18, 15, 11);
                g.drawImage(game.images[17], game.screenWidth - 16, 18, 20);
            }
            if (game.animating > 0) {
                g.setClip(0, 0, game.screenWidth, game.screenHeight);
                if (game.bonusIndex == 4 || game.bonusIndex == 5) {
                    // px and py still hold the values from the last entity or type-17 cell drawn
                    // in this call, or 0 if there was none, so this image is placed relative to
                    // that.
                    g.drawImage(game.images[7], game.centerX + 3 + px + game.altFrame, game.screenHeight - 67 - py, 20);
                }
                g.setColor(0, 0, 0);
                // bonusIndex below 3 or above 27 blacks out the whole scene behind the dialog.
                if (game.bonusIndex < 3 || game.bonusIndex > 27) {
                    g.fillRect(0, 0, game.screenWidth, game.screenHeight);
                }
                // The dialog box appears only when carriedItem matches the item for this
                // bonusIndex.
                if (game.carriedItem == game.stepDurations[game.bonusIndex]) {
                    g.setColor(0xc0, 0xc0, 0xc0);
                    g.fillRect(7, 20, game.screenWidth - 13, 135);
                    g.drawImage(game.images[24], 7, 32, 20);
                    // Anchor 24 is TOP|RIGHT, so this copy's right edge sits at screenWidth - 6.
                    g.drawImage(game.images[24], game.screenWidth - 6, 32, 24);
                    g.setClip(7, 20, game.screenWidth - 6, 12);
                    g.drawImage(game.images[5], 7, 20, 20);
                    // With the clip at y 152 and the image at 136, rows 16 to 27 of images[5] show
                    // as the lower edge.
                    g.setClip(7, 152, game.screenWidth - 6, 12);
                    g.drawImage(game.images[5], 7, 136, 20);
                    g.setClip(0, 0, game.screenWidth, game.screenHeight);
                    // Font.getFont(0, 0, 0) is FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM.
                    g.setFont(Font.getFont(0, 0, 0));
                    int y = 0;
                    g.setColor(0, 0, 0);
                    // bobOffset 0 to 4 fades the text in from the box grey: 192 at 0, which is
                    // invisible on the 0xc0 fill, 96 at 2 and 0 at 4. Outside that range the text
                    // stays black.
                    if (game.bobOffset > -1 && game.bobOffset < 5) {
                        g.setColor(0xc0 - game.bobOffset * 48, 0xc0 - game.bobOffset * 48, 0xc0 - game.bobOffset * 48);
                    }
                    for (int i = 0; i < game.dialogLines[game.bonusIndex].length; i++) {
                        // Lines step 14 px down from y 35.
                        g.drawString(game.dialogLines[game.bonusIndex][i], 25, 35 + i * 14, 20);
                    }

                }
                g.setClip(0, 0, game.screenWidth, game.screenHeight);
                g.setColor(0, 0, 0);
                // The black 20-px bars at top and bottom are drawn before the label, so it shows
                // in the lower bar.
                g.fillRect(0, 0, game.screenWidth, 20);
                g.fillRect(0, game.screenHeight - 20, game.screenWidth, 20);
                g.setColor(0xc0, 0xc0, 0xc0);
                g.drawString(game.labels[12], 5, game.screenHeight - 14, 20);
            }

        }
    }
}
