/*
 * Shows a bulb button next to a yellow label holding the player's science, formatted by
 * CommonUtils.roundMetric100. Clicking the bulb asks PlayerBackendCall.find for the account and
 * stores the parsed Account in World. On each draw, the shown value moves a tenth of the way
 * toward the science of World's current account. The click and the drawing share only that account
 * state in World.
 */
package info.lanralor.gdx.core.view.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import info.lanralor.common.entities.Account;
import info.lanralor.gdx.core.control.PlayerBackendCall;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.ResponseRunner;

public class ScienceWidget extends Table {

    /**
     * Starts at 0, so the label first shows rounded zero and then counts up once an account with
     * science is present.
     */
    private Float science = 0f;
    private final Label valueLabel;

    public ScienceWidget() {

        final ImageButton bulbLight = DrawUtils.get(Textures.getTiles(), "buttons", "bulb_light").imageButton();

        valueLabel = new Label(CommonUtils.roundMetric100(science), Textures.getSkin(), "default-font-16", Color.YELLOW);

        bulbLight.addListener(new ClickListener(this, "reload") {
            @Override
            public final void clicked(InputEvent event) {
                PlayerBackendCall.find(new ResponseRunner() {
                    @Override
                    public final void jsonResponse(String json) {
                        // Replaces the whole account held by World; later draws ease the label
                        // toward the new science value.
                        World.setAccount(World.getJsonUtils().objectFromJson(Account.class, json));
                    }
                }, "Refresh the value of the science");
            }
        });

        // The bulb is pinned to 24x24 at the top-left of its cell, and row() ends the row after
        // the label.
        add(bulbLight).top().left().size(24, 24);
        add(valueLabel).row();

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Children are drawn before setText below, so each new label text appears on the following
        // frame.
        super.draw(batch, parentAlpha);
        // Without an account or a science value the easing is skipped and the label keeps its last
        // text.
        if(World.getAccount() == null){return;}
        if(World.getAccount().getScience() == null){return;}

        // ease the displayed value towards the account's science
        science += (World.getAccount().getScience() - science)/10.0F;

        // With a shown value of 0 and account science of 1000, successive frames give 100, 190,
        // 271, cutting the gap by a tenth each draw, so the speed follows the frame rate.
        valueLabel.setText(CommonUtils.roundMetric100(science));

    }

}
