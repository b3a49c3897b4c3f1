/*
 * Shows the player's treasury as a button with a yellow number beside it. Clicking the button asks
 * the backend for the player's account and replaces the account stored in World. Each frame, draw
 * moves the displayed figure a tenth of the way toward the account's current treasury, so a
 * changed value counts up or down over several frames instead of jumping.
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

public class TreasuryWidget extends Table {

    /**
     * The value shown on screen, which trails the real treasury; it starts at 0, so the first
     * value counts up from zero.
     */
    private Float treasury = 0f;
    private final Label valueLabel;

    public TreasuryWidget() {

        final ImageButton treasuryButton = DrawUtils.get(Textures.getTiles(),
                "buttons", "treasury")
                .imageButton();

        valueLabel = new Label(CommonUtils.roundMetric100(treasury), Textures.getSkin(),
                "default-font-16", Color.YELLOW);

        treasuryButton.addListener(new ClickListener(this, "reload") {
            @Override
            public void clicked(InputEvent event) {
                PlayerBackendCall.find(new ResponseRunner() {
                    @Override
                    public void jsonResponse(String payload) {
                        // Only replaces the shared account; the label picks up the new value in
                        // later frames through draw.
                        World.setAccount(World.getJsonUtils().objectFromJson(Account.class, payload));
                    }
                }, "Refresh the value of the treasury");
            }
        });

        add(treasuryButton).top().left().size(24, 24);
        add(valueLabel).row();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        super.draw(batch, parentAlpha);

        // Keeps the last displayed value while there is no account or no treasury figure.
        if (World.getAccount() == null) {
            return;
        }

        if (World.getAccount().getTreasury() == null) {
            return;
        }

        // Closes 10% of the gap each frame. With a display of 0 and a treasury of 1000, the frames
        // show 100, 190, 271 and so on.
        treasury += (World.getAccount().getTreasury() - treasury) / 10;

        valueLabel.setText(CommonUtils.roundMetric100(treasury));
    }
}
