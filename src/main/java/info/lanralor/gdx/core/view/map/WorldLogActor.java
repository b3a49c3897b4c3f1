package info.lanralor.gdx.core.view.map;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.utils.WorldLog;
import info.lanralor.gdx.core.utils.WorldLog.LogEntry;

/**
 * Lines of the backend calls under way at the top left of the map: pending in white, finished in
 * green, failed in red. Expired lines are cleaned before each draw. It takes no touches.
 */
public class WorldLogActor extends Actor {

    public WorldLogActor() {
        setTouchable(Touchable.disabled);
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        WorldLog.clean();
        final BitmapFont font = Textures.getFontXS();
        float y = Screen.h - 8f;
        for (final LogEntry entry : WorldLog.list()) {
            if (entry.getFailed() != null) {
                font.setColor(Color.RED);
            } else if (entry.getDone() != null) {
                font.setColor(Color.GREEN);
            } else {
                font.setColor(Color.WHITE);
            }
            font.draw(batch, entry.getMessage(), 72f, y);
            y -= font.getLineHeight();
        }
        font.setColor(Color.WHITE);
    }
}
