package TeltaLor;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import java.util.Random;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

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

    byte heroFrame;
    byte heroAnim;
    byte jumpTimer;
    byte jumpHeight;
    byte hurtTimer;
    byte attackTimer;
    byte keyCount;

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
    byte[] entityType = new byte[]{
        1, 1, 2, 1, 2, 2,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    byte[][] tileMap = new byte[27][16];
    int[][] mapData = new int[27][16];

    byte[] sceneBytes = new byte[]{};
    byte[] saveBytes = new byte[]{};
    byte[] loadBytes = new byte[]{};
    byte[] menuBytes = new byte[]{};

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
    String temp = "";

    int[] fogMap;
    byte[] scratchBytes = new byte[]{};
    byte[] cellFlags = new byte[]{};
    byte[] roomData = new byte[]{};
    byte[] roomSeen = new byte[]{};
    int[] rowOffsets = new int[]{0, 65, 140, 222, 305, 383,};
    byte[] voidCells = new byte[]{};
    byte[] pathBytes = new byte[]{};
    int[] columnOffsets = new int[]{0, 66, 144, 228, 313, 394,};

    byte[] bufferA = new byte[]{};
    byte[] bufferB = new byte[]{};
    byte[] vertexData = new byte[]{};
    byte[] textBytes = new byte[]{};
    byte[] charTable = new byte[]{};
    byte[] caseTable = new byte[]{};
    byte[] glyphBytes = new byte[]{};
    byte[] spriteBytes = new byte[]{};
    byte[] ammoTable = new byte[]{};
    byte[] nullMask = new byte[]{};
    byte[] gotoPath = new byte[]{};
    byte[] accumBytes = new byte[]{};
    Image[] images = new Image[69];
    Random random = new Random();
    DirectGraphics directGraphics;
    Display display;
    GameCanvas canvas;
    GameThread gameThread;

    public static void main(String[] argv) {
    }

    public TeltaLor_2() {
        display = Display.getDisplay(this);
        canvas = new GameCanvas(this);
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
            images[51] = Image.createImage("");
            images[20] = Image.createImage("/lanc.png");
            sounds[0] = new Sound(soundClipA, 1);
            sounds[1] = new Sound(soundClipB, 1);
            sounds[2] = new Sound(soundClipC, 1);
            sounds[3] = new Sound(soundClipE, 1);
            sounds[4] = new Sound(soundClipD, 1);
        } catch (Exception ex) {
            System.out.println("" + ex.getMessage());
        }
        screenWidth = canvas.getWidth();
        centerX = screenWidth / 2;
        screenHeight = canvas.getHeight();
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
        loadSavedGame();
        if (stage != 1) {
            controlMode = 1;
        }
        initMenu();
        display.setCurrent(canvas);
        gameThread = new GameThread(this);
        gameThread.start();
        System.gc();
    }

}
