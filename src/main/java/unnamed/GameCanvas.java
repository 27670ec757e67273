/*
 * Runs a small top-down driving game on a full-screen MIDP canvas, with a menu, info screens,
 * pause and game-over screens, and ads shown through AdManager. The int field screen selects what
 * paint draws and how keyPressed and pointerPressed react. Most menu choices and every lost run
 * pass through screen 11, which shows an interstitial and then lets applyNextScreen switch to the
 * screen stored in nextScreen. During play, paint both draws the frame and advances the game: it
 * drains the fuel bar, handles petrol pickups and steps the crash blast, then calls updateRoad to
 * move cars, petrol and road, and checkCollisions to count hits. The constructor scales every
 * image to fractions of the screen size, builds the sprites and starts a java.util.Timer with a
 * GameTimerTask at a 50 or 100 ms period.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import smapps.AdListener;
import smapps.AdManager;

final class GameCanvas extends Canvas
       implements CommandListener, AdListener
{

    protected final void paint(Graphics g)
    {
        ads.setCanvas(this);
        // rowY is the running top of the menu row being drawn. It restarts at menuY on each paint
        // and grows by one row height plus menuItemSpacing per item.
        rowY = menuY;
        paintCount++;
        // roadCount grows by 5 on every paint, whatever the screen. During play it drives the fuel
        // drain below.
        roadCount += 5;
        // The scaled background fills the canvas first, so each screen draws over it.
        g.drawImage(bgImage, 0, 0, 0);
        if(screen == 0)
        {
            ads.setAdsVisible(false);
            ads.paintAds(g, 0, 0);
            for(int i = 0; i < menuItemCount; i++)
            {
                // The highlighted row uses the selected frame image and the others use the
                // unselected one. The item's text image is drawn over it at the same point, with
                // anchor 20, which is TOP|LEFT.
                if(menuIndex == i)
                    g.drawImage(menuItemImages[0], menuX, rowY, 20);
                else
                    g.drawImage(menuItemImages[1], menuX, rowY, 20);
                g.drawImage(menuTextImages[i], menuX, rowY, 20);
                rowY += menuItemImages[0].getHeight() + menuItemSpacing;
            }

        } else
        if(screen == screenGame)
        {
            System.out.println("Gamescreen++++++");
            // The road is drawn twice, at roadY and one image height above it, so as roadY scrolls
            // down the second copy covers the gap above.
            g.drawImage(roadImage, 0, roadY, 0);
            g.drawImage(roadImage, 0, roadY - roadImage.getHeight(), 0);
            // The orange bar and its red outline share x and width. The outline keeps the starting
            // top and height while the bar's top and height change, so the used-up fuel shows as
            // empty space inside the outline.
            g.setColor(0xffa500);
            g.fillRect(fuelBarX, fuelBarY, fuelBarWidth, fuelBarHeight);
            g.setColor(255, 0, 0);
            g.drawRect(fuelBarX, fuelOutlineY, fuelBarWidth, fuelOutlineHeight);
            g.setColor(0xffffff);
            // Anchor 40 is BOTTOM|RIGHT, so the label ends at the right edge with its bottom at
            // 66% of the height.
            g.drawString("Fuel", getWidth(), (getHeight() * 66) / 100, 40);
            // The three enemy sprites share one four-frame strip, and car i shows frame i. Each is
            // placed by its reference pixel, which stays at the frame's top-left corner because
            // defineReferencePixel is never called.
            animatedSprite[0].setFrame(0);
            animatedSprite[0].setRefPixelPosition(carX[0], carY[0]);
            animatedSprite[0].paint(g);
            animatedSprite[1].setFrame(1);
            animatedSprite[1].setRefPixelPosition(carX[1], carY[1]);
            animatedSprite[1].paint(g);
            animatedSprite[2].setFrame(2);
            animatedSprite[2].setRefPixelPosition(carX[2], carY[2]);
            animatedSprite[2].paint(g);
            actorSprite.setFrame(0);
            actorSprite.setRefPixelPosition(actorX, actorY);
            actorSprite.paint(g);
            petrolSprite.setFrame(0);
            // The petrol pickup always sits at x 50; only its y moves.
            petrolSprite.setRefPixelPosition(50, petrolY);
            petrolSprite.paint(g);
            // Once the pickup has passed the bottom, it goes back to -1000. At 5 px per update,
            // that is 200 updates before it reaches the top edge again.
            if(petrolY >= getHeight())
                petrolY = -1000;
            // Fuel drains each time roadCount passes twice the height. On a 320-pixel screen,
            // roadCount passes 640 on the 129th paint; the bar's top then moves down 5, it loses 5
            // px of height, and the count restarts.
            if(roadCount > 2 * getHeight())
            {
                fuelBarY += 5;
                fuelBarHeight -= 5;
                roadCount = 0;
            }
            // An empty bar ends the run: nextScreen 1 means game over, shown after ad screen 11. A
            // 64 px bar (20% of 320) empties after 13 drains.
            if(fuelBarHeight <= 0)
            {
                nextScreen = 1;
                screen = 11;
            }
            // This is a pixel-level test between the pickup and the player car, using the
            // positions set just above. A pickup shows the blast at the car, removes the pickup
            // and gives back 5 px of fuel by moving the bar's top up.
            if(petrolSprite.collidesWith(actorSprite, true))
            {
                blastSprite.setFrame(blastFrame);
                blastSprite.setRefPixelPosition(actorX, actorY);
                blastSprite.paint(g);
                petrolY = -1000;
                fuelBarY -= 5;
                fuelBarHeight += 5;
            }
            g.setColor(0xaaaaaa);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
            g.setColor(0xffffff);
            // The score is drawn at the left edge, at a y equal to AdManager's ad height. Anchor 0
            // is treated by MIDP as TOP|LEFT.
            g.drawString((new StringBuffer()).append("Score:").append(scoreValue).toString(), 10, ads.getAdHeight(), 0);
            // The back image is drawn only when the GameMidlet device check is false; otherwise
            // the constructor adds a BACK command instead. Anchor 40 puts the image in the
            // bottom-right corner.
            if(!GameMidlet.isNokiaAsha501())
                g.drawImage(backImage, getWidth(), getHeight(), 40);
            // Anchor 36 is BOTTOM|LEFT. pointerPressed uses this corner, sized by pauseImage, as
            // the pause button.
            g.drawImage(pauseImage, 0, getHeight(), 36);
            // Plays the six-frame blast strip at one frame per paint: blastStep 1..5 selects
            // frames 1..5, and at 6 both counters reset to 0 and the crash flag clears.
            if(carcrash)
            {
                blastSprite.setFrame(blastFrame);
                blastSprite.setRefPixelPosition(actorX, actorY);
                blastSprite.paint(g);
                blastStep++;
                if(blastStep == 1)
                    blastFrame = 1;
                if(blastStep == 2)
                    blastFrame = 2;
                if(blastStep == 3)
                    blastFrame = 3;
                if(blastStep == 4)
                    blastFrame = 4;
                if(blastStep == 5)
                    blastFrame = 5;
                if(blastStep == 6)
                {
                    blastFrame = 0;
                    blastStep = 0;
                    carcrash = false;
                }
            }
            // Motion is applied after drawing. checkCollisions then tests the sprite positions set
            // earlier in this paint, not the ones updateRoad has just changed.
            updateRoad();
            checkCollisions(g);
        } else
        if(screen == screenCredits)
        {
            g.setColor(0xaaaaaa);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
            g.setColor(0xffffff);
            // Narrow screens get shorter lines at smaller y steps.
            if(getWidth() < 240)
            {
                g.drawString("This game is", 10, 40, 20);
                g.drawString("developed By", 10, 60, 20);
                g.drawString("Northwind Studio.", 10, 80, 20);
                g.drawString("for fun", 10, 100, 20);
            } else
            {
                g.drawString("This game is developed", 10, 120, 20);
                g.drawString("by Northwind Studio ", 10, 150, 20);
                g.drawString("for fun.", 10, 180, 20);
            }
            ads.setAdsVisible(false);
            ads.paintAds(g, 0, 0);
            if(!GameMidlet.isNokiaAsha501())
                g.drawImage(backImage, getWidth(), getHeight(), 40);
        } else
        if(screen == screenAbout)
        {
            // Anchor 3 is HCENTER|VCENTER, so the about image is centred on a point 10 px right of
            // 45% of the width, at 45% of the height.
            g.drawImage(aboutImage, aboutX + 10, aboutY, 3);
            ads.setAdsVisible(false);
            ads.paintAds(g, 0, 0);
            if(!GameMidlet.isNokiaAsha501())
                g.drawImage(backImage, getWidth(), getHeight(), 40);
        } else
        if(screen == screenControls)
        {
            g.setColor(0xaaaaaa);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
            g.setColor(0xffffff);
            if(getWidth() <= 240)
            {
                g.drawString("Press/Touch Left", 10, 40, 20);
                g.drawString("To Move Left.", 10, 60, 20);
                g.drawString("Press/Touch Right ", 10, 100, 20);
                g.drawString("To Move Right.", 10, 120, 20);
            } else
            {
                g.drawString("Press/Touch Left To", 10, 130, 20);
                g.drawString("Move Left.", 10, 160, 20);
                g.drawString("Press/Touch Right ", 10, 190, 20);
                g.drawString("Move Right.", 10, 220, 20);
            }
            ads.setAdsVisible(false);
            ads.paintAds(g, 0, 0);
            if(!GameMidlet.isNokiaAsha501())
                g.drawImage(backImage, getWidth(), getHeight(), 40);
        } else
        if(screen == screenPause)
        {
            // The road is drawn at the top-left with a centred banner. The play image takes the
            // pause button's bottom-left spot, and pointerPressed uses that spot to resume the
            // game.
            g.drawImage(roadImage, 0, 0, 20);
            g.drawImage(pausedImage, getWidth() / 2, getHeight() / 2, 3);
            g.drawImage(playImage, 0, getHeight(), 36);
            if(!GameMidlet.isNokiaAsha501())
                g.drawImage(backImage, getWidth(), getHeight(), 40);
        } else
        if(screen == screenGameOver)
        {
            // Same layout as the pause screen; here the play spot restarts the run.
            g.drawImage(roadImage, 0, 0, 20);
            g.drawImage(gameOverImage, getWidth() / 2, getHeight() / 2, 3);
            g.drawImage(playImage, 0, getHeight(), 36);
            g.setColor(0xaaaaaa);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
            g.setColor(0xffffff);
            // The final score is drawn from 40% across, 30 px above 40% down.
            g.drawString((new StringBuffer()).append("Score:").append(scoreValue).toString(), (getWidth() * 40) / 100, (getHeight() * 40) / 100 - 30, 0);
        }
        // screen 11 shows a full-screen ad, then switches to nextScreen
        if(screen == 11)
        {
            // If paintInterstitial returns false, applyNextScreen moves on at once. While it
            // returns true, screen stays 11 and the interstitial is painted again on every paint
            // until applyNextScreen runs.
            ads.setAdsVisible(true);
            boolean isAdPainted = ads.paintInterstitial(g);
            if(!isAdPainted)
                applyNextScreen();
        }
    }

    /**
     * Starts a new run. It recomputes the fuel bar and menu layout from the canvas size, puts the
     * enemy cars back at their staggered start heights, and clears score, hits, health and the
     * crash flag before switching to the game screen. actorX, carX, roadY, fuelBarX and the blast
     * counters keep their values. Callers that want another screen must set screen after this
     * call.
     */
    private void resetGame()
    {
        laneCount = 3;
        petrolY = -1000;
        fuelBarWidth = getWidth() / 10;
        fuelBarHeight = (getHeight() * 20) / 100;
        menuItemSpacing = getHeight() * 2 / 100;
        fuelOutlineHeight = fuelBarHeight;
        fuelBarY = (getHeight() * 69) / 100;
        fuelOutlineY = fuelBarY;
        scoreValue = 0;
        carSpeed[0] = 5;
        carSpeed[1] = 5;
        carSpeed[2] = 5;
        carY[0] = -20;
        carY[1] = -100;
        carY[2] = -180;
        int selectedHeight = menuItemImages[0].getHeight();
        // Five row heights are taken off and four gaps added, then the result is halved. With a
        // 320-pixel height, rows of 41 px and spacing 6 give (320 - 205) + 24 = 139, so menuY is
        // 69.
        int remainingSpace = (getHeight() - 5 * selectedHeight) + 4 * menuItemSpacing;
        menuY = remainingSpace / 2;
        System.out.println((new StringBuffer()).append("ycode").append(menuY).toString());
        carSpeed[0] = 5;
        carSpeed[1] = 5;
        carSpeed[2] = 5;
        carY[0] = -20;
        carY[1] = -100;
        carY[2] = -180;
        obstacleHits = 0;
        screen = screenGame;
        health = 0;
        scoreValue = 0;
        carcrash = false;
    }

    /**
     * Tests each enemy sprite against the player car at pixel level and handles only the first hit
     * in a frame. A hit lowers health, counts the hit, starts the blast and moves that car to x
     * -200, so it cannot hit again before it respawns with a new x. The third hit clears the
     * counters and goes to game over through the ad screen.
     */
    private void checkCollisions(Graphics g)
    {
        for(int i = 0; i < 3; i++)
        {
            if(!animatedSprite[i].collidesWith(actorSprite, true))
                continue;
            health--;
            obstacleHits++;
            if(obstacleHits >= 3)
            {
                health = 3;
                obstacleHits = 0;
                nextScreen = 1;
                screen = 11;
            }
            carcrash = true;
            carX[i] = -200;
            soundCount++;
            break;
        }

    }

    /**
     * Advances one game step. Each car moves down 5 px; once it reaches the bottom it restarts at
     * -height + 100 with x from randomRange(40, 150), that is 40..149. The pickup moves 5 px and
     * the road 12 px, and the road wraps back one image height once roadY reaches the canvas
     * height.
     */
    private void updateRoad()
    {
        for(int i = 0; i < laneCount; i++)
        {
            if(carY[i] >= getHeight())
            {
                carY[i] = -getHeight() + 100;
                carX[i] = randomRange(40, 150);
                continue;
            }
            carY[i] += 5;
            if(petrolY >= getHeight())
                petrolY = -1000;
        }

        petrolY += 5;
        if(roadY >= getHeight())
            roadY -= roadImage.getHeight();
        else
            roadY += 12;
        // scoreDelta counts from 0 to 11, so the score gains 10 on every 12th call.
        if(scoreDelta > 10)
        {
            scoreValue += 10;
            scoreDelta = 0;
        } else
        {
            scoreDelta++;
        }
    }

    protected final void keyPressed(int keyCode)
    {
        System.out.println(keyCode);
        if(screen == 0)
        {
            // Up stops at the first item; down, below, wraps from the last item back to 0.
            if(keyCode == -1)
            {
                menuIndex--;
                if(keyCode == -1 && menuIndex < 0)
                    menuIndex = 0;
            }
            if(keyCode == -2)
            {
                menuIndex++;
                if(keyCode == -2 && menuIndex == menuItemCount)
                    menuIndex = 0;
            }
            // Item 4 exists only when menuItemCount is 5. Selecting it on the menu stops the
            // MIDlet through GameMidlet.mid.
            if(keyCode == -5 && menuIndex == 4)
                GameMidlet.mid.midpStop();
        }
        // Leaving a running or finished game with this key resets it first.
        if(keyCode == -7)
        {
            // resetGame sets the game screen itself, so the assignment after it is what returns to
            // the menu.
            if(screen == screenGame || screen == screenGameOver)
                resetGame();
            screen = 0;
        }
        // Key -4 steps the car 20 px right while actorX is at most 80% of the width, so on a
        // 240-pixel width it can reach 212. Key -3 steps it 20 px left while actorX is above 20.
        if(keyCode == -4 && screen == screenGame && actorX <= (getWidth() * 80) / 100)
            actorX += 20;
        if(keyCode == -3 && screen == screenGame && actorX > 20)
            actorX -= 20;
        // Item 0 opens the game directly; items 1 to 3 go through the ad screen first. Select does
        // nothing while playing, paused or on game over.
        if(keyCode == -5 && screen != screenGame && screen != screenPause && screen != screenGameOver)
        {
            if(menuIndex == 0)
                screen = screenGame;
            else
            if(menuIndex == 1)
            {
                screen = 11;
                nextScreen = 2;
            } else
            if(menuIndex == 2)
            {
                screen = 11;
                nextScreen = 3;
            } else
            if(menuIndex == 3)
            {
                screen = 11;
                nextScreen = 4;
            } else
            {
                // Any other index, such as 4, stays on the menu.
                screen = 0;
            }
        }
        // Key -6 toggles between play and pause. On game over it starts a new run, since resetGame
        // switches to the game screen.
        if(keyCode == -6)
            if(screen == screenGame)
                screen = screenPause;
            else
            if(screen == screenPause)
                screen = screenGame;
            else
            if(screen == screenGameOver)
                resetGame();
        if(screen == screenAbout)
        {
            // On the about screen, both -1 and -2 flip selectedAudioIndex.
            if(keyCode == -1)
                if(selectedAudioIndex)
                    selectedAudioIndex = false;
                else
                    selectedAudioIndex = true;
            else
            if(keyCode == -2)
                if(selectedAudioIndex)
                    selectedAudioIndex = false;
                else
                    selectedAudioIndex = true;
        }
        // Keys -1 and -2 set AdManager's soft-key state, with both flags off on the menu. Every
        // other key is passed to ads.keyPressed, and a repaint follows every key.
        if(keyCode == -1)
        {
            if(screen != 0)
                ads.setSoftKeys(true, false);
            else
                ads.setSoftKeys(false, false);
        } else
        if(keyCode == -2)
        {
            if(screen != 0)
                ads.setSoftKeys(false, true);
            else
                ads.setSoftKeys(false, false);
        } else
        {
            ads.keyPressed(keyCode);
        }
        repaint();
    }

    protected final void pointerPressed(int x, int y)
    {
        // A local copy walks the menu rows, so paint's rowY field is left alone.
        int rowY = menuY;
        if(screen == 0)
        {
            for(int i = 0; i < menuItemCount; i++)
            {
                // A row counts as hit only for a point strictly inside the selected-row image's
                // box at menuX, rowY.
                if(x > menuX && x < menuX + menuItemImages[0].getWidth() && y > rowY && y < rowY + menuItemImages[0].getHeight())
                {
                    // keyPressed(-5) then runs the key selection path. Because screen is now 11,
                    // that path replaces screen, and for items 1 to 3 nextScreen too, based on
                    // this index; item 0 opens the game directly. So the values set just before
                    // are overwritten.
                    menuIndex = i;
                    screen = 11;
                    nextScreen = 2;
                    nextScreen = 3;
                    nextScreen = 4;
                    keyPressed(-5);
                    // Item 4 is closed here. The key path's exit check needs screen 0, and screen
                    // is no longer 0 by then.
                    if(menuIndex == 4)
                        GameMidlet.mid.destroyApp(true);
                }
                rowY += menuItemSpacing + menuItemImages[0].getHeight();
            }

        } else
        if(screen == screenGame)
        {
            // A tap at or right of the car's x moves it 60 px right while actorX is at most 80% of
            // the width. A tap left of it moves it 40 px left while actorX is above 20. Taps on
            // the buttons below move the car as well.
            if(x >= actorX && actorX <= (getWidth() * 80) / 100)
                actorX += 60;
            else
            if(x <= actorX && actorX > 20)
                actorX -= 40;
            if(x >= 0 && x <= pauseImage.getWidth() && y >= getHeight() - pauseImage.getHeight() && y <= getHeight())
            {
                screen = screenPause;
            }
            // The bottom-right box, sized by backImage, resets the run and then opens the menu.
            // This order is needed because resetGame sets the game screen.
            if(!GameMidlet.isNokiaAsha501() && x >= getWidth() - backImage.getWidth() && x < getWidth() && y >= getHeight() - backImage.getHeight() && y <= getHeight())
            {
                resetGame();
                screen = 0;
            }
        } else
        if(screen == screenPause)
        {
            // The same bottom-left box now shows the play image and resumes the game.
            if(x >= 0 && x <= pauseImage.getWidth() && y >= getHeight() - pauseImage.getHeight() && y <= getHeight())
            {
                screen = screenGame;
            }
            if(!GameMidlet.isNokiaAsha501() && x >= getWidth() - backImage.getWidth() && x < getWidth() && y >= getHeight() - backImage.getHeight() && y <= getHeight())
            {
                screen = 0;
                return;
            }
        } else
        if(screen == screenGameOver && x >= 0 && x <= pauseImage.getWidth() && y > getHeight() - pauseImage.getHeight() && y <= getHeight())
        {
            // Tapping the play image on game over starts a new run.
            resetGame();
        }
        // On any screen, a tap in the back box returns to the menu and is not passed to AdManager.
        if(!GameMidlet.isNokiaAsha501() && x >= getWidth() - backImage.getWidth() && x < getWidth() && y >= getHeight() - backImage.getHeight() && y <= getHeight())
        {
            screen = 0;
            return;
        }
        if((screen == screenCredits || screen == screenControls || screen == screenAbout) && !GameMidlet.isNokiaAsha501() && x >= getWidth() - backImage.getWidth() && x < getWidth() && y >= getHeight() - backImage.getHeight() && y <= getHeight())
        {
            screen = 0;
        } else
        {
            // Taps that did not return above are repainted and passed to AdManager.
            repaint();
            ads.pointerPressed(x, y);
        }
    }

    /**
     * Maps nextScreen to a screen: 1 is game over, 2 credits, 3 controls and 4 about; any other
     * value leaves screen unchanged. Clearing nextScreen to -1 means a later call changes nothing
     * until a new target is set.
     */
    public final void applyNextScreen()
    {
        if(nextScreen == 1)
            screen = screenGameOver;
        if(nextScreen == 2)
            screen = screenCredits;
        else
        if(nextScreen == 3)
            screen = screenControls;
        else
        if(nextScreen == 4)
            screen = screenAbout;
        nextScreen = -1;
        repaint();
    }

    /**
     * repaint only queues a request; paint runs later on the MIDP event thread.
     */
    public final void requestRepaint()
    {
        repaint();
    }

    /**
     * Handles the BACK command, which exists only when the GameMidlet device check is true. Off
     * the menu it acts like key -7; on the menu it stops the MIDlet.
     */
    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == backCommand)
        {
            if(screen != 0)
            {
                keyPressed(-7);
                return;
            }
            GameMidlet.mid.midpStop();
        }
    }

    GameCanvas()
    {
        // Full screen first, so that every size below is the full screen's.
        setFullScreenMode(true);
        // Screen ids: 0 is the menu, 1 the game, 2 credits, 3 controls, 4 about, 5 pause and 6
        // game over. paint treats 11 as the ad screen.
        screen = 0;
        spareCounter = 0;
        screenCredits = 2;
        screenGameOver = 6;
        screenControls = 3;
        screenAbout = 4;
        screenPause = 5;
        health = 0;
        screenGame = 1;
        laneCount = 3;
        // The per-lane arrays are sized by laneCount, which is 3; the sprite and collision loops
        // also use 3.
        carX = new int[laneCount];
        carY = new int[laneCount];
        carSpeed = new int[laneCount];
        menuIndex = 0;
        roadY = 0;
        actorX = 20;
        petrolY = -1000;
        // The fuel bar is 10% of the width at the right edge and 20% of the height tall, with its
        // top at 69%. On a 240 × 320 screen it is 24 px wide at x 216 and 64 px tall from y 220.
        fuelBarWidth = getWidth() / 10;
        fuelBarHeight = (getHeight() * 20) / 100;
        menuItemSpacing = getHeight() * 2 / 100;
        fuelOutlineHeight = fuelBarHeight;
        fuelBarY = (getHeight() * 69) / 100;
        fuelOutlineY = fuelBarY;
        fuelBarX = getWidth() - fuelBarWidth;
        // The player car stays at 90% of the height and only moves sideways.
        actorY = (getHeight() * 90) / 100;
        aboutX = (getWidth() * 45) / 100;
        aboutY = (getHeight() * 45) / 100;
        menuItemImages = new Image[2];
        animatedSprite = new Sprite[3];
        menuTextImages = new Image[5];
        ads = AdManager.create(GameMidlet.mid, getWidth(), getHeight(), this, this, GameMidlet.isRFWP);
        // With the device check true there are four menu items, so index 4 cannot be selected.
        if(GameMidlet.isNokiaAsha501())
            menuItemCount = 4;
        else
            menuItemCount = 5;
        // A failed load is only printed, and the image fields after it stay null. At least the
        // player car image is then null, so the sprite setup below throws.
        try
        {
            privacyPolicyImage = Image.createImage("/privacyPolicy.png");
            // Each image is loaded from the JAR root and replaced by an ImageScaler copy sized as
            // a percentage of the canvas.
            privacyPolicyImage = ImageScaler.scale(privacyPolicyImage, (getWidth() * 60) / 100, (getHeight() * 10) / 100);
            privacyPolicySelImage = Image.createImage("/privacyPolicy_sel.png");
            privacyPolicySelImage = ImageScaler.scale(privacyPolicySelImage, (getWidth() * 60) / 100, (getHeight() * 10) / 100);
            pausedImage = Image.createImage("/puse_11.png");
            pausedImage = ImageScaler.scale(pausedImage, (getWidth() * 86) / 100, (getHeight() * 41) / 100);
            gasPumpImage = Image.createImage("/gaspump.png");
            gasPumpImage = ImageScaler.scale(gasPumpImage, (getWidth() * 11) / 100, (getHeight() * 11) / 100);
            playImage = Image.createImage("/play.png");
            playImage = ImageScaler.scale(playImage, (getWidth() * 25) / 100, (getHeight() * 9) / 100);
            pauseImage = Image.createImage("/pause.png");
            pauseImage = ImageScaler.scale(pauseImage, (getWidth() * 25) / 100, (getHeight() * 9) / 100);
            aboutImage = Image.createImage("/aboutimage.png");
            aboutImage = ImageScaler.scale(aboutImage, (getWidth() * 96) / 100, (getHeight() * 52) / 100);
            gameOverImage = Image.createImage("/gameover.png");
            gameOverImage = ImageScaler.scale(gameOverImage, getWidth(), (getHeight() * 19) / 100);
            blastImage = Image.createImage("/blast.png");
            // The blast strip holds six frames, each 27% of the width. On a 240-pixel width that
            // is 64 × 6 = 384 px, cut into 64 px frames below.
            blastImage = ImageScaler.scale(blastImage, (getWidth() * 27) / 100 * 6, (getHeight() * 23) / 100);
            enemyCarsImage = Image.createImage("/enemyCars.png");
            // The enemy strip holds four frames, each 20% of the width: 48 px on a 240-pixel
            // width, 192 px in all.
            enemyCarsImage = ImageScaler.scale(enemyCarsImage, ((getWidth() * 20) / 100) * 4, (getHeight() * 11) / 100);
            // Index 0 is the selected row and 1 the unselected one. Row and text images share one
            // size, so the menu hit tests use index 0's box.
            menuItemImages[0] = Image.createImage("/selection.png");
            menuItemImages[0] = ImageScaler.scale(menuItemImages[0], (getWidth() * 94) / 100, (getHeight() * 13) / 100);
            menuItemImages[1] = Image.createImage("/unslect.png");
            menuItemImages[1] = ImageScaler.scale(menuItemImages[1], (getWidth() * 94) / 100, (getHeight() * 13) / 100);
            menuTextImages[0] = Image.createImage("/1_1.png");
            menuTextImages[0] = ImageScaler.scale(menuTextImages[0], (getWidth() * 94) / 100, (getHeight() * 13) / 100);
            menuTextImages[1] = Image.createImage("/2.png");
            menuTextImages[1] = ImageScaler.scale(menuTextImages[1], (getWidth() * 94) / 100, (getHeight() * 13) / 100);
            menuTextImages[3] = Image.createImage("/4_1.png");
            menuTextImages[3] = ImageScaler.scale(menuTextImages[3], (getWidth() * 94) / 100, (getHeight() * 13) / 100);
            menuTextImages[4] = Image.createImage("/5_1.png");
            menuTextImages[4] = ImageScaler.scale(menuTextImages[4], (getWidth() * 94) / 100, (getHeight() * 13) / 100);
            menuTextImages[2] = Image.createImage("/3_1.png");
            menuTextImages[2] = ImageScaler.scale(menuTextImages[2], (getWidth() * 94) / 100, (getHeight() * 13) / 100);
            roadImage = Image.createImage("/road_1.png");
            roadImage = ImageScaler.scale(roadImage, getWidth(), getHeight());
            bgImage = Image.createImage("/bg.png");
            bgImage = ImageScaler.scale(bgImage, getWidth(), getHeight());
            backImage = Image.createImage("/back_1.png");
            backImage = ImageScaler.scale(backImage, (getWidth() * 21) / 100, (getHeight() * 12) / 100);
            actorCarImage = Image.createImage("/actorCar.png");
            // The player car is 16% of the width.
            actorCarImage = ImageScaler.scale(actorCarImage, (getWidth() * 16) / 100, (getHeight() * 9) / 100);
            int selectedHeight = menuItemImages[0].getHeight();
            int remainingSpace = (getHeight() - 5 * selectedHeight) + 4 * menuItemSpacing;
            menuY = remainingSpace / 2;
            System.out.println((new StringBuffer()).append("ycode").append(menuY).toString());
            carSpeed[0] = 5;
            carSpeed[1] = 5;
            carSpeed[2] = 5;
            carY[0] = -20;
            carY[1] = -100;
            carY[2] = -180;
            menuX = (getWidth() - menuItemImages[0].getWidth()) / 2;
            int i = 0;
            // Gives each lane a random start x from 8% of the width up to 46% of the height. On
            // 240 × 320 this is randomRange(19, 147), giving 19..146.
            do
            {
                if(i >= laneCount)
                    break;
                carX[i] = randomRange((getWidth() * 8) / 100, (getHeight() * 46) / 100);
                randomRange((getWidth() * 7) / 100, (getHeight() * 30) / 100);
                System.out.println((new StringBuffer()).append("j=").append(i).toString());
                System.out.println((new StringBuffer()).append("cary=").append(carY[i]).toString());
                i++;
            } while(true);
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
        // Only under the device check is a BACK command added; it replaces the drawn back image.
        if(GameMidlet.isNokiaAsha501())
        {
            backCommand = new Command("BACK", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }
        // The frame width is a sixth of the strip, matching the six blast frames paint steps
        // through.
        blastSprite = new Sprite(blastImage, blastImage.getWidth() / 6, blastImage.getHeight());
        for(spriteIndex = 0; spriteIndex < 3; spriteIndex++)
        {
            // All three enemy sprites share the four-frame strip; paint gives car i frame i.
            animatedSprite[spriteIndex] = new Sprite(enemyCarsImage, enemyCarsImage.getWidth() / 4, enemyCarsImage.getHeight());
            petrolSprite = new Sprite(gasPumpImage, gasPumpImage.getWidth(), gasPumpImage.getHeight());
        }

        actorSprite = new Sprite(actorCarImage, actorCarImage.getWidth(), actorCarImage.getHeight());
        // The task runs at once and then every 50 ms on screens taller than 220 px, otherwise
        // every 100 ms. schedule with a period runs at fixed delay, so a slow run pushes later
        // runs back.
        Timer timer = new Timer();
        GameTimerTask gtt = new GameTimerTask(this);
        if(getHeight() > 220)
            timer.schedule(gtt, 0L, 50L);
        else
            timer.schedule(gtt, 0L, 100L);
    }

    /**
     * Returns k plus a remainder below n - k, so n must exceed k. For example, randomRange(40,
     * 150) gives 40..149.
     */
    private static int randomRange(int k, int n)
    {
        return k + Math.abs(random.nextInt()) % (n - k);
    }

    // One generator for the game: CLDC seeds each new Random from the clock, so generators made
    // in the same millisecond would give the same values.
    private static final Random random = new Random();
    private Image privacyPolicyImage;
    private Image menuItemImages[];
    private Image roadImage;
    private Image backImage;
    private Image gasPumpImage;
    private Image privacyPolicySelImage;
    private Image menuTextImages[];
    private Image enemyCarsImage;
    private Image actorCarImage;
    private Image blastImage;
    private Image gameOverImage;
    private Image aboutImage;
    private Image pauseImage;
    private Image playImage;
    private Image pausedImage;
    private Image bgImage;
    private Sprite animatedSprite[];
    private Sprite actorSprite;
    private Sprite blastSprite;
    private Sprite petrolSprite;
    /**
     * Current screen id, read by paint and by both input handlers.
     */
    private int screen;
    private int spareCounter;
    private int screenCredits;
    private int screenGameOver;
    private int screenControls;
    private int screenAbout;
    private int screenPause;
    private int health;
    private int soundCount;
    private int screenGame;
    private AdManager ads;
    /**
     * Target screen for applyNextScreen, set before entering screen 11 and set to -1 once applied.
     */
    private int nextScreen;
    private int spriteIndex;
    private int laneCount;
    private int carX[];
    private int carY[];
    private int carSpeed[];
    private int menuIndex;
    private int scoreValue;
    private int scoreDelta;
    private int roadY;
    private int actorX;
    private int paintCount;
    /**
     * Top of the first menu row, shared by paint and the pointerPressed hit tests.
     */
    private int menuY;
    private int rowY;
    private boolean carcrash;
    private boolean selectedAudioIndex;
    /**
     * Car hits in the current run; the third hit ends it.
     */
    private int obstacleHits;
    private int menuX;
    /**
     * The pickup's y; negative values keep it above the screen.
     */
    private int petrolY;
    private int fuelBarWidth;
    private int fuelBarHeight;
    private int menuItemSpacing;
    private int roadCount;
    private int fuelOutlineHeight;
    /**
     * fuelBarY and fuelBarHeight always change by opposite amounts, so the bar's bottom stays
     * fixed while the outline fields keep the full size.
     */
    private int fuelBarY;
    private int fuelOutlineY;
    private int fuelBarX;
    private Command backCommand;
    private int menuItemCount;
    private int actorY;
    private int aboutX;
    private int aboutY;
    /**
     * blastStep counts paints of the current blast and blastFrame is the strip frame drawn; both
     * return to 0 when the blast ends.
     */
    private int blastStep;
    private int blastFrame;

}
