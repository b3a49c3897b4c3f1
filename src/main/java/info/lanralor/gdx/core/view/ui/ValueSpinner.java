/*
 * An abstract spinner for a bounded plain number. Four buttons step the value down or up by 10
 * steps or 1 step. setValue clamps the result into min..max and refreshes the label through
 * updateGui, and each click then passes the clamped value to the subclass's changed. The label
 * text comes from CommonUtils.round100. Calling setValue directly updates the label but does not
 * call changed.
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

public abstract class ValueSpinner extends Table {
    private final Float max;
    private final Float min;
    private Float value;
    private final Label valueLabel;

    public ValueSpinner(final Float min, final Float max, final Float step) {
        this.max = max;
        this.min = min;
        // Starts at min, matching the initial label text set just below.
        this.value = min;

        valueLabel = new Label("", Textures.getSkin(), "default-font-16", Color.WHITE);
        valueLabel.setText(CommonUtils.round100(min));
        valueLabel.setAlignment(Align.center);

        TextButton minusTenButton = new TextButton("--", Textures.getSkin(), "default-12");
        TextButton minusButton = new TextButton("-", Textures.getSkin(), "default-12");
        TextButton plusButton = new TextButton("+", Textures.getSkin(), "default-12");
        TextButton plusTenButton = new TextButton("++", Textures.getSkin(), "default-12");

        minusTenButton.addListener(new ClickListener(this, "minusTen") {
            @Override
            public final void clicked(InputEvent event) {
                // Example: with min 0, max 50 and step 1 at 45, '++' asks for 55, which is clamped
                // to 50.
                setValue(value - 10.0f * step);
                // changed runs even when the clamp leaves the value unchanged, for example when
                // '+' is pressed already at max.
                changed(value);
            }
        });

        minusButton.addListener(new ClickListener(this, "minus") {
            @Override
            public final void clicked(InputEvent event) {
                setValue(value - 1.0f * step);
                changed(value);
            }
        });

        plusButton.addListener(new ClickListener(this, "plus") {
            @Override
            public final void clicked(InputEvent event) {
                setValue(value + 1.0f * step);
                changed(value);
            }
        });

        plusTenButton.addListener(new ClickListener(this, "plusTen") {
            @Override
            public final void clicked(InputEvent event) {
                setValue(value + 10.0f * step);
                changed(value);
            }
        });

        // The buttons, label and pads add up to 4 * 30 + 56 + 4 * 4 = 192, the width given to this
        // row below.
        Table buttonTable = new Table();
        buttonTable.add(minusTenButton).left().top().width(30).padRight(4);
        buttonTable.add(minusButton).left().top().width(30).padRight(4);
        buttonTable.add(valueLabel).left().top().width(56).padRight(4);
        buttonTable.add(plusButton).left().top().width(30).padRight(4);
        buttonTable.add(plusTenButton).left().top().width(30).row();

        add(buttonTable).left().top().width(192).row();
    }

    /**
     * Public, so callers can refresh the label, which always shows the stored value.
     */
    public void updateGui() {
        valueLabel.setText(CommonUtils.round100(value));
    }

    public final Float getValue() {
        return value;
    }

    /**
     * Out-of-range input is clamped to the nearest bound instead of being rejected, and the label
     * is refreshed afterwards.
     */
    public final void setValue(Float value) {
        if (value < min) {
            this.value = min;
        } else if (value > max) {
            this.value = max;
        } else {
            this.value = value;
        }
        updateGui();
    }

    public final Label getValueLabel() {
        return valueLabel;
    }

    /**
     * Implemented by subclasses; it receives the clamped value after each button click.
     */
    public abstract void changed(Float value);
}
