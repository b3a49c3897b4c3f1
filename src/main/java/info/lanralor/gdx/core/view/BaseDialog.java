/*
 * Scene2d dialog base that tracks elapsed act time and holds a small, half-transparent status
 * label. When shown, it places itself centered horizontally and high on the stage, and it limits
 * its size to the screen minus 10 on each axis. Only the skin-based constructors create the label;
 * a dialog built from a WindowStyle returns null from getStatusLabel. The label is created here
 * but not added to the dialog's layout.
 */
package info.lanralor.gdx.core.view;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

import info.lanralor.gdx.core.model.Screen;

/**
 * Specific <code>Dialog</code>
 */
public abstract class BaseDialog extends Dialog {

    /*---- Attributes ----*/

    /** Elapsed time */
    private Float elapsed = 0F;
    /** Status bar */
    private final Label statusLabel;

    /*
     * ---- Constructors ----
     */

    public BaseDialog(String title, Skin skin) {
        super(title, skin);
        this.statusLabel = new Label("", skin);
        this.statusLabel.setColor(1F, 1F, 1F, 0.5F);
        this.statusLabel.setFontScale(0.66F);
    }
    public BaseDialog(String title, Skin skin, String windowStyleName) {
        super(title, skin, windowStyleName);
        this.statusLabel = new Label("", skin);
        this.statusLabel.setColor(1F, 1F, 1F, 0.5F);
        this.statusLabel.setFontScale(0.66F);
    }
    public BaseDialog(String title, Window.WindowStyle windowStyle) {
        super(title, windowStyle);
        this.statusLabel = null;
    }

    /*
     * ---- Common methods ----
     */

    @Override
    public void act(float delta) {
        super.act(delta);
        this.elapsed = this.elapsed + delta;
    }
    public final Float getElapsed() {
        return this.elapsed;
    }
    public final Label getStatusLabel() {
        return this.statusLabel;
    }
    @Override
    public Dialog show(Stage stage) {
        super.show(stage);
        // Centers horizontally and puts five sixths of the free vertical space below the dialog.
        // For example, a 300-high dialog on a 600-high stage gets y = 250, leaving 50 above it.
        final Integer x = Math.round((stage.getWidth() - this.getWidth()) / 2F);
        final Integer y = Math.round((stage.getHeight() - this.getHeight()) * 5F / 6F);
        setPosition(x, y);
        return this;
    }
    @Override
    public final float getMaxWidth() {
        return Screen.w - 10F;
    }
    @Override
    public final float getMaxHeight() {
        return Screen.h - 10F;
    }
}
