/*
 * Shows the player's government in a panel from the top edge and lets the player act on it once
 * the next-revolution span has gone negative. Each time the bar is opened, refresh rebuilds the
 * content from the account held in World. It shows the current government's name and icon, then
 * either a selector with a send button or the remaining wait. Sending calls the backend to start a
 * revolution or to set a government, and ReloadListener stores the returned account in World.
 * Width and height are capped to fit small screens.
 */
package info.lanralor.gdx.core.view.topbar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import info.lanralor.common.entities.Account;
import info.lanralor.common.enums.Governments;
import info.lanralor.common.utils.TechnologyUtils;
import info.lanralor.gdx.core.control.PlayerBackendCall;
import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.view.sidebar.AbstractBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GovernmentBar extends AbstractBar {

    /**
     * Everything inside the scroll pane. refresh clears and refills it, so it holds only the
     * latest build.
     */
    final Table container;

    public GovernmentBar() {
        // Width is 480 capped at the screen width minus 10; on a 400-wide screen it becomes 390.
        Float w = 480F < Screen.w - 10F ? 480F : Screen.w - 10F;
        Float h = getSize() - 10F;
        container = new Table().pad(5);
        ScrollPane scrollPaneTopRight = new ScrollPane(container, Textures.getSkin());
        // Scrolling is enabled both ways, so content larger than the capped size can still be
        // reached.
        scrollPaneTopRight.setScrollingDisabled(false, false);
        add(scrollPaneTopRight).left().top().width(w).height(h).row();
        setPosition(getClosedPosition());
    }

    @Override
    public void opened(Type prevType) {
        // Content is rebuilt on every open so it reflects the account as it is at that moment.
        refresh();
    }

    public void refresh() {
        container.clearChildren();
        // Without an account nothing can be shown, so the failure bar opens with a message and
        // this bar stays empty.
        if (World.getAccount() == null) {
            Sidebars.get(FailureBar.class).open("Cannot load your account! Sorry... :(");
            return;
        }
        Governments government = World.getAccount().getGovernment();
        Float w = 480F < Screen.w - 10F ? 480F : Screen.w - 10F;
        Label title = new Label("Government", Textures.getSkin(), "default-font-32", Color.YELLOW);
        ImageButton refresh = DrawUtils.get(Textures.getTiles(), "commands", "patrol").imageButton();
        refresh.addListener(new ClickListener(this, "reload") {
            @Override
            public void clicked(InputEvent event) {
                refresh();
            }
        });
        ImageButton ibNoOrders = DrawUtils.get(Textures.getTiles(), "commands", "no_orders").imageButton();
        ibNoOrders.addListener(new ClickListener(this, "close") {
            @Override
            public void clicked(InputEvent event) {
                close();
            }
        });
        Table table = new Table();
        // The title takes w - 80 so the two 30-wide buttons fit beside it with 20 to spare.
        table.add(title).left().top().width(w - 80).height(48);
        table.add(refresh).left().top().width(30).height(30).padTop(9).padBottom(9);
        table.add(ibNoOrders).left().top().width(30).height(30).padTop(9).padBottom(9).row();
        Label currentGovernment = new Label("Current government", Textures.getSkin(), "default-font-26", Color.GREEN);
        Label currentGovernmentName = new Label(government.getName(), Textures.getSkin(), "default-font", Color.WHITE);
        // The English locale keeps the lowercased tile name the same whatever the device locale.
        ImageButton ibGovernment = DrawUtils.get(Textures.getTiles(), "governments",
                government.getName().toLowerCase(Locale.ENGLISH)).imageButton();
        container.add(table).colspan(2).left().top().row();
        container.add(currentGovernment).colspan(2).left().top().row();
        container.add(currentGovernmentName).width(w - 48).left().top();
        container.add(ibGovernment).width(48).left().top().row();
        // A negative span shows the choice controls. Zero or more shows the remaining time
        // instead.
        long dur = CommonUtils.duration(World.getAccount().getNextRevolution());
        if (dur < 0L) {
            final List<Governments> itemTypes;
            String[] items;
            Label choose;
            // Under anarchy the list holds the governments the current technologies allow. The
            // names array is filled in the same order, so a selected index maps directly to an
            // entry of itemTypes.
            if (Governments.ANARCHY.equals(government)) {
                choose = new Label("Choose government", Textures.getSkin(), "default-font-26", Color.GREEN);
                itemTypes = TechnologyUtils.availableGovernments(World.getTechnologies());
                items = new String[itemTypes.size()];
                for (int i = 0; i < itemTypes.size(); i++) {
                    items[i] = itemTypes.get(i).getName();
                }
            } else {
                choose = new Label("Start a revolution", Textures.getSkin(), "default-font-26", Color.GREEN);
                // Outside anarchy the single item maps to ANARCHY, so sending it starts a
                // revolution.
                itemTypes = new ArrayList<>();
                itemTypes.add(Governments.ANARCHY);
                items = new String[] {"Start a revolution"};
            }
            Table selectTable = new Table();
            final SelectBox<String> governmentSelectBox = new SelectBox<>(Textures.getSkin());
            governmentSelectBox.setItems(items);
            selectTable.add(governmentSelectBox).width(w - 48);
            ImageButton ibYes = DrawUtils.get(Textures.getTiles(), "commands", "goto").imageButton();
            selectTable.add(ibYes).right().top().width(48).height(32).row();
            ibYes.addListener(new ClickListener(this, "send") {
                @Override
                public void clicked(InputEvent event) {
                    // These two checks keep the selected index inside itemTypes, covering both no
                    // selection and an empty list.
                    if (governmentSelectBox.getSelectedIndex() < 0) {
                        return;
                    }
                    if (governmentSelectBox.getSelectedIndex() >= itemTypes.size()) {
                        return;
                    }
                    Governments government = itemTypes.get(governmentSelectBox.getSelectedIndex());
                    // ANARCHY goes to the revolution call and any other choice to the government
                    // call. In both cases the bar is closed right after the request is issued.
                    if (Governments.ANARCHY.equals(government)) {
                        PlayerBackendCall.revolution(new ReloadListener(), "Start a revolution!");
                        close();
                    } else {
                        PlayerBackendCall.government(new ReloadListener(),
                                "Change the government to: " + government.getName(),
                                government);
                        close();
                    }
                }
            });
            container.add(choose).colspan(2).left().top().row();
            container.add(selectTable).colspan(2).left().top().row();
        } else {
            Label dontChange = new Label("Next revolution", Textures.getSkin(), "default-font-26", Color.GREEN);
            container.add(dontChange).colspan(2).left().top().row();
            Label nextRevolution = new Label("", Textures.getSkin(), "default-font-16", Color.GRAY);
            nextRevolution.setText(CommonUtils.duration(dur));
            container.add(nextRevolution).left().colspan(2).top().row();
        }
    }

    /**
     * Replaces the account in World with the one parsed from the reply. The bar is not rebuilt
     * here, so the new state appears on the next open or refresh.
     */
    private static class ReloadListener extends ResponseRunner {
        @Override
        public void jsonResponse(String jsonResponse) {
            World.setAccount(World.getJsonUtils().objectFromJson(Account.class, jsonResponse));
        }
    }

    @Override
    protected final Float getClosedPosition() {
        return -getSize() / 2 - 48;
    }

    @Override
    protected final Edge getEdge() {
        return Edge.TOP;
    }

    @Override
    protected Float getOpenedPosition(Type type) {
        return getSize() / 2 + 48;
    }

    @Override
    protected Float getSize(Type type) {
        // Height is 240 capped at the screen height minus 10. The closed and open offsets follow
        // from it, for example -168 and 168 when it is 240.
        return 240F < Screen.h - 10F ? 240F : Screen.h - 10F;
    }
}
