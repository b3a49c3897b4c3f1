/*
 * Builds a fixed 320 by 150 panel on the top edge that shows details of the currently selected
 * map. The constructor places a background, a close button, a title, a shadow and a
 * MapInspectorWidget at absolute coordinates through LayoutUtils, then adds the built layout as a
 * single cell of the bar. Each opening refreshes the widget from Maps.getSelected(), so the
 * content follows whatever map was selected before the bar opened.
 */
package info.lanralor.gdx.core.view.topbar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import info.lanralor.gdx.core.model.Maps;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.LayoutUtils;
import info.lanralor.gdx.core.view.sidebar.AbstractBar;
import info.lanralor.gdx.core.view.widget.MapInspectorWidget;

/**
 * Map inspector bar view.
 */
public class MapInspectorBar extends AbstractBar {

    /** The map inspector. */
    private final MapInspectorWidget mapInspectorWidget;

    /**
     * Creates a new {@link MapInspectorBar} object.
     */
    public MapInspectorBar() {
        setPosition(getClosedPosition());

        LayoutUtils layoutUtils = new LayoutUtils(320, 150);
        layoutUtils.add(DrawUtils.get(Textures.getUI(), "bronze", "dialog-256").ninePatchDrawable()
                , 0, 0
                , 320, 150
        );
        ImageButton close = DrawUtils.get(Textures.getUI(), "bronze", "button-close").imageButton();
        // The close button starts at x 299 and is 16 wide, so it ends at 315, leaving the same 5
        // pixel right margin as the shadow panel below.
        layoutUtils.add(close
                , 299, 5
                , 16, 16
        );
        close.addListener(new ClickListener(this, "close") {
            @Override
            public void clicked(final InputEvent event) {
                MapInspectorBar.this.close();
            }
        });

        Label title = new Label("Map details", Textures.getSkin(), "default-font", Color.GREEN);
        title.setAlignment(Align.left);
        title.setEllipsis(true);
        layoutUtils.add(title
                , 10, 2
                , 284, 20
        );
        layoutUtils.add(DrawUtils.get(Textures.getUI(), "bronze", "black_shadow").ninePatchDrawable()
                , 5, 30
                , 314, 120
        );
        // The widget shares the shadow's origin at 5, 30 but is 8 pixels shorter, 112 against 120.
        mapInspectorWidget = new MapInspectorWidget();

        layoutUtils.add(mapInspectorWidget
                , 5, 30
                , 314, 112
        );

        add(layoutUtils.build()).left().top().width(320).height(142).row();
    }

    /** {@inheritDoc} */
    @Override
    public void opened(final Type type) {
        // The widget is reloaded on every opening, whatever the open type, so a selection changed
        // while the bar was closed is picked up.
        mapInspectorWidget.refresh(Maps.getSelected());
    }

    /** {@inheritDoc} */
    @Override
    protected final Float getClosedPosition() {
        // Mirrors the opened position. With a size of 150 the bar sits at -123 when closed and at
        // 123 when open.
        return -getSize() / 2 - 48;
    }

    /** {@inheritDoc} */
    @Override
    protected final Edge getEdge() {
        return Edge.TOP;
    }

    /** {@inheritDoc} */
    @Override
    protected Float getOpenedPosition(final Type type) {
        return getSize() / 2 + 48;
    }

    /** {@inheritDoc} */
    @Override
    protected Float getSize(final Type type) {
        return 150f;
    }
}
