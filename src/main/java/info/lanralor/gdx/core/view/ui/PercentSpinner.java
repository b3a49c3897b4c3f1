/*
 * An abstract spinner for a bounded number shown as a percentage. Four buttons step the value down
 * or up by 10 steps or 1 step. setPercent clamps the result into min..max and refreshes the label,
 * and each click then reports the clamped value to the subclass's changed. The label text comes
 * from CommonUtils.round100P. Calling setPercent directly updates the label but does not call
 * changed.
 */
package info.lanralor.gdx.core.view.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.CommonUtils;

public abstract class PercentSpinner extends Table {
    private final Float max;
    private final Float min;
    private Float percent;
    private final Label percentLabel;

    public PercentSpinner(final Float min, final Float max, final Float step) {
        this.max = max;
        this.min = min;
        // Starts at min, so the value and the label text set just below agree before any click.
        this.percent = min;

        percentLabel = new Label("", Textures.getSkin(), "default-font-16", Color.WHITE);
        percentLabel.setText(CommonUtils.round100P(min));
        percentLabel.setAlignment(Align.center);

        TextButton minusTenButton = new TextButton("--", Textures.getSkin(), "default-12");
        TextButton minusButton = new TextButton("-", Textures.getSkin(), "default-12");
        TextButton plusButton = new TextButton("+", Textures.getSkin(), "default-12");
        TextButton plusTenButton = new TextButton("++", Textures.getSkin(), "default-12");

        minusTenButton.addListener(new ClickListener(this, "minusTen") {
            @Override
            public final void clicked(InputEvent event) {
                // Example: with min 0, max 1 and step 0.05 at 0.8, the first '--' asks for 0.3,
                // which is in range; a second click asks for -0.2, which is clamped to 0.
                setPercent(percent - 10.0f * step);
                // changed is called even when the clamp leaves the value where it was, for example
                // when '-' is pressed already at min.
                changed(percent);
            }
        });

        minusButton.addListener(new ClickListener(this, "minus") {
            @Override
            public final void clicked(InputEvent event) {
                setPercent(percent - 1.0f * step);
                changed(percent);
            }
        });

        plusButton.addListener(new ClickListener(this, "plus") {
            @Override
            public final void clicked(InputEvent event) {
                setPercent(percent + 1.0f * step);
                changed(percent);
            }
        });

        plusTenButton.addListener(new ClickListener(this, "plusTen") {
            @Override
            public final void clicked(InputEvent event) {
                setPercent(percent + 10.0f * step);
                changed(percent);
            }
        });

        // Four 30 px buttons, the 56 px label and four 4 px pads add up to 192, the width the row
        // gets below.
        Table buttonTable = new Table();
        buttonTable.add(minusTenButton).left().top().width(30).padRight(4);
        buttonTable.add(minusButton).left().top().width(30).padRight(4);
        buttonTable.add(percentLabel).left().top().width(56).padRight(4);
        buttonTable.add(plusButton).left().top().width(30).padRight(4);
        buttonTable.add(plusTenButton).left().top().width(30).row();

        add(buttonTable).left().top().width(192).row();
    }

    private void updateGui() {
        percentLabel.setText(CommonUtils.round100P(percent));
    }

    public final Float getPercent() {
        return percent;
    }

    /**
     * Out-of-range input is clamped to the nearest bound rather than rejected, and the label is
     * refreshed in every case.
     */
    public final void setPercent(Float percent) {
        if (percent < min) {
            this.percent = min;
        } else if (percent > max) {
            this.percent = max;
        } else {
            this.percent = percent;
        }
        updateGui();
    }

    public final Label getPercentLabel() {
        return percentLabel;
    }

    /**
     * Implemented by subclasses; it receives the value after clamping and only from button clicks.
     */
    public abstract void changed(Float percent);
}
