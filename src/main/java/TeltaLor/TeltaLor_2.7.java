package TeltaLor;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class TeltaLor_2 extends MIDlet implements CommandListener
{
	final int fixedValue;
	int screenWidth;
	int screenHeight;
	int centerX;
	String[] labels;
	byte gameState;
	byte lives;
	int animFrame3;
	int health;
	int blinkPhase;
	int tick;
	byte statusFlag;
	byte modeFlag;
	byte loadState;
	int[] itemOffsets;
	int[] valueTable;
	Image[] images;

	/**
	 * Full-screen canvas whose paint methods each redraw one screen entirely from the MIDlet's
	 * fields.
	 */
	class GameCanvas extends FullCanvas
	{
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
						// picks one of six window sizes from clipA and clipC, which needs damage
						// to be non-negative.
						g.setClip( tileCost[damage][loop] - tileOffset, tileCost[damage][loop + 1] - clipA[extraState] - tileIndex, clipC[extraState], clipA[extraState] );
						// Floor art swaps between images[48] and images[54] every 20 ticks.
						if( tick % 40 < 20 ) { g.drawImage( images[48], tileCost[damage][loop] - tileOffset, tileCost[damage][loop + 1] - tileIndex, Graphics.BOTTOM | Graphics.LEFT ); }
						else { g.drawImage( images[54], tileCost[damage][loop] - tileOffset, tileCost[damage][loop + 1] - tileIndex, Graphics.BOTTOM | Graphics.LEFT ); }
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
								// Code 1 uses the tall animated strip only while tick is in
								// 91..189 or above 270. At other tick values it shows the short
								// still image.
								if( tick > 90 && tick < 190 || tick > 270 )
								{
									g.setClip( tileCost[damage][loop] - tileOffset + clipB[extraState], tileCost[damage][loop + 1] - spriteOffsetY[extraState] - 74 - tileIndex, 52, 74 );
									// images[38] is a strip of 52-pixel frames. The 52x74 clip
									// shows one frame, and shifting the draw left by spriteFrame *
									// 52 picks which one. For example, spriteFrame 2 shifts it 104
									// pixels and shows the third frame.
									g.drawImage( images[38], tileCost[damage][loop] + clipB[extraState] - tileOffset - spriteFrame * 52, tileCost[damage][loop + 1] - tileIndex - spriteOffsetY[extraState], Graphics.BOTTOM | Graphics.LEFT );
								}
								else
								{
									g.setClip( tileCost[damage][loop] - tileOffset + clipB[extraState], tileCost[damage][loop + 1] - spriteOffsetY[extraState] - 32 - tileIndex, 50, 32 );
									g.drawImage( images[55], tileCost[damage][loop] + clipB[extraState] - tileOffset, tileCost[damage][loop+1] - tileIndex - spriteOffsetY[extraState], Graphics.BOTTOM | Graphics.LEFT );
								}
								break;
								
							case 4:
								g.setClip( tileCost[damage][loop] - tileOffset + clipB[extraState], tileCost[damage][loop + 1] - spriteOffsetY[extraState] - 87 - tileIndex, 64, 89 );
								g.drawImage( images[16], tileCost[damage][loop] + clipB[extraState] - tileOffset, tileCost[damage][loop + 1] - tileIndex - spriteOffsetY[extraState] + 4, Graphics.BOTTOM | Graphics.LEFT );
								g.drawImage( images[51], tileCost[damage][loop] + clipB[extraState] - tileOffset, tileCost[damage][loop + 1] - tileIndex - spriteOffsetY[extraState] + 4, Graphics.BOTTOM | Graphics.LEFT );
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
				itemOffsets[0] = sin( tick ) * 3 >> 12;
				itemOffsets[1] = sin( tick ) * 5 >> 12;
				itemOffsets[2] = sin( tick ) * 7 >> 12;
				itemOffsets[3] = sin( tick ) * 9 >> 12;
				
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
				
				itemOffsets[0] = sin( tick ) * 3 >> 12;
				itemOffsets[1] = sin( tick ) * 5 >> 12;
				itemOffsets[2] = sin( tick ) * 7 >> 12;
				itemOffsets[3] = sin( tick ) * 9 >> 12;
				// itemOffsets[4] is filled only for the fifth row that controlMode 1 adds.
				itemOffsets[4] = sin( tick ) * 11 >> 12;
				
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
				
				itemOffsets[0] = sin( tick ) * 3 >> 12;
				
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
			
			itemOffsets[0] = sin( tick ) * 3 >> 12;
			itemOffsets[1] = sin( tick ) * 5 >> 12;
			itemOffsets[2] = sin( tick ) * 7 >> 12;
			itemOffsets[3] = sin( tick ) * 9 >> 12;
			
			// On stage 13 with endMode 0, the highlight stays on row 2 whatever gameState holds.
			// This path returns before tick advances, so the sway holds still here.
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
			// Keeps tick in 0..350 in 10-degree steps, so one sway cycle takes 36 frames.
			tick = ( tick + 10 ) % 360;
			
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
			
			itemOffsets[0] = sin( tick ) * 3 >> 12;
			itemOffsets[1] = sin( tick ) * 5 >> 12;
			itemOffsets[2] = sin( tick ) * 7 >> 12;
			itemOffsets[3] = sin( tick ) * 9 >> 12;
			itemOffsets[4] = sin( tick ) * 11 >> 12;
			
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
			tick = ( tick + 10 ) % 360;
			
			return;
			}
	}
	
}
