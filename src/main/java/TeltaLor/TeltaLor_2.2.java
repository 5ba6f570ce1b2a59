package TeltaLor;

import com.nokia.mid.sound.Sound;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class TeltaLor_2 extends MIDlet implements CommandListener
{
	final int hitSize;

	static String recordName = "";

	static RecordStore recordStore = null;

	String[][] helpPages;

	int stage;

	byte currentItem;
	byte lives;
	byte carriedItem;
	byte dialogState;
	byte direction;

	int[] scores;
	byte[] levelSeen;
	byte[][] tileData;
	int[][] tileCost;
	Sound[] sounds;
	int[] fogMap;

	Display display;

	GameCanvas gameCanvas;

	protected void startApp()
	{
	}

	protected void pauseApp()
	{
		if (gameCanvas != null) gameCanvas.hideNotify();
	}

	protected void destroyApp(boolean unconditional)
	{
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
		String[] levelData = {"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
""};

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
		int[] sin256Map = {};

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

}
