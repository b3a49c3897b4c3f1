/*
 * Sets up the libGDX client. The constructor stores the JSON, network and bridge implementations
 * in World. create then loads the translation bundle, fonts, skin and texture atlases into
 * Textures, builds one Stage holding the map layers, menus and every sidebar, and starts repeating
 * timers for performance logging and for reloading server parameters. Each render clears the
 * screen and advances InitializationSequence until it reports finished, then TutorialSequence
 * after that, and finally acts and draws the stage. Resizing updates the stage's viewport, and
 * disposing releases the stage.
 */
package info.lanralor.gdx.core;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import info.lanralor.common.entities.Parameter;
import info.lanralor.common.utils.JsonUtilsInterface;
import info.lanralor.gdx.core.control.ParameterBackendCall;
import info.lanralor.gdx.core.control.PerformanceLogBackendCall;
import info.lanralor.gdx.core.interfaces.BridgeInterface;
import info.lanralor.gdx.core.interfaces.NetworkInterface;
import info.lanralor.gdx.core.model.Bundle;
import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.tutorial.TutorialSequence;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.view.map.MapBoundTilesActor;
import info.lanralor.gdx.core.view.map.MapCitiesActor;
import info.lanralor.gdx.core.view.map.MapInputLayerActor;
import info.lanralor.gdx.core.view.map.MapResourcesActor;
import info.lanralor.gdx.core.view.map.MapTerrainsActor;
import info.lanralor.gdx.core.view.map.MapUnitsActor;
import info.lanralor.gdx.core.view.map.WorldLogActor;
import info.lanralor.gdx.core.view.menu.LeftMenu;
import info.lanralor.gdx.core.view.menu.RightMenu;
import info.lanralor.gdx.core.view.sidebar.BottomBar;
import info.lanralor.gdx.core.view.sidebar.CitiesBar;
import info.lanralor.gdx.core.view.sidebar.CityOverviewBar;
import info.lanralor.gdx.core.view.sidebar.MainMenuBar;
import info.lanralor.gdx.core.view.sidebar.SkillBar;
import info.lanralor.gdx.core.view.sidebar.TechnologyBar;
import info.lanralor.gdx.core.view.sidebar.UnitSelectorBar;
import info.lanralor.gdx.core.view.sidebar.UnitsBar;
import info.lanralor.gdx.core.view.sidebar.cityoverview.COBuildingsBar;
import info.lanralor.gdx.core.view.sidebar.cityoverview.CODetailsBar;
import info.lanralor.gdx.core.view.sidebar.cityoverview.COEconomyBar;
import info.lanralor.gdx.core.view.sidebar.cityoverview.COTradeRouteBar;
import info.lanralor.gdx.core.view.sidebar.cityoverview.COUnitsBar;
import info.lanralor.gdx.core.view.sidebar.cityoverview.COWorkqueueBar;
import info.lanralor.gdx.core.view.topbar.ChatBar;
import info.lanralor.gdx.core.view.topbar.CityBuildBar;
import info.lanralor.gdx.core.view.topbar.DiplomacyBar;
import info.lanralor.gdx.core.view.topbar.EventLogBar;
import info.lanralor.gdx.core.view.topbar.FailureBar;
import info.lanralor.gdx.core.view.topbar.GovernmentBar;
import info.lanralor.gdx.core.view.topbar.InformationBar;
import info.lanralor.gdx.core.view.topbar.LeaderboardBar;
import info.lanralor.gdx.core.view.topbar.MapInspectorBar;
import info.lanralor.gdx.core.view.topbar.NotificationSettingsBar;
import info.lanralor.gdx.core.view.topbar.PlayerNameBar;
import info.lanralor.gdx.core.view.topbar.SpaceShipBar;
import info.lanralor.gdx.core.view.topbar.UnitDisbandBar;
import info.lanralor.gdx.core.view.topbar.UnitUpgradeBar;
import info.lanralor.gdx.core.view.topbar.UpgradeNotificationBar;
import info.lanralor.gdx.core.view.topbar.WondersBar;
import info.lanralor.gdx.core.view.topbar.cityoverview.WorkQueueItemHalfBuyBar;
import info.lanralor.gdx.core.view.topbar.cityoverview.WorkQueueItemRemoveBar;
import info.lanralor.gdx.core.view.topbar.tutorial.TutorialBar;
import info.lanralor.gdx.core.view.topbar.tutorial.WelcomeBar;

import java.util.Locale;

/**
 * This is the main class of the libGDX application. It initializes all objects
 * during initialization.
 */
public class Main implements ApplicationListener {
    /**
     * Set global debug mode.
     */
    public static final Boolean DEBUG = false;
    /**
     * Fixed virtual height and width in pixels; null means create uses the window's current size
     * instead.
     */
    private final Integer height;
    private final Integer width;

    /**
     * Instantiates a new main class.
     *
     * @param jsonUtils the json utils implementation
     * @param network the network implementation
     * @param bridge the bridge implementation
     * @param width fixed width in pixel
     * @param height fixed height in pixel
     */
    public Main(final JsonUtilsInterface jsonUtils, final NetworkInterface network, final BridgeInterface bridge, final Integer width, final Integer height) {
        // World is filled before create runs, because create reads the language from World's
        // bridge.
        World.setJsonUtils(jsonUtils);
        World.setNetwork(network);
        World.setBridge(bridge);
        this.width = width;
        this.height = height;
    }

    @Override
    public final void create() {
        // A null size falls back to the window size. Example: a null width with a 1280-pixel-wide
        // window gives a virtual width of 1280.
        final Integer screenWidth = (width == null) ? Gdx.graphics.getWidth() : width;
        final Integer screenHeight = (height == null) ? Gdx.graphics.getHeight() : height;

        // Translations come from the i18n/i18n bundle files for the locale built from the bridge's
        // language code.
        Bundle.setBundle(I18NBundle.createBundle(Gdx.files.internal("i18n/i18n"), new Locale(World.getBridge().getLanguage())));
        // The StretchViewport keeps this fixed virtual size and stretches it to the window, so the
        // world size stays the same whatever the window size is.
        Textures.setStage(new Stage(new StretchViewport(screenWidth, screenHeight)));

        // Generate screen object.
        Screen.w = screenWidth;
        Screen.h = screenHeight;
        Screen.tw = 128;
        Screen.th = 64;

        // Derive screen object.
        Screen.hw = Screen.w / 2;
        // Each derived value is half of its source, and the q values are half again. With 128 and
        // 64, htw is 64, hth is 32, qtw is 32 and qth is 16.
        Screen.hh = Screen.h / 2;
        Screen.htw = Screen.tw / 2;
        Screen.hth = Screen.th / 2;
        Screen.qtw = Screen.htw / 2;
        Screen.qth = Screen.hth / 2;

        Textures.setFontXS(new BitmapFont(Gdx.files.internal("gdx/dejavu12.fnt")));
        // Markup is turned on for every font size so that text drawn with these fonts can use
        // libGDX color tags such as [RED].
        Textures.getFontXS().getData().markupEnabled = true;
        Textures.setFontS(new BitmapFont(Gdx.files.internal("gdx/dejavu16.fnt")));
        Textures.getFontS().getData().markupEnabled = true;
        Textures.setFont(new BitmapFont(Gdx.files.internal("gdx/dejavu20.fnt")));
        Textures.getFont().getData().markupEnabled = true;
        Textures.setFontL(new BitmapFont(Gdx.files.internal("gdx/dejavu26.fnt")));
        Textures.getFontL().getData().markupEnabled = true;
        Textures.setFontXL(new BitmapFont(Gdx.files.internal("gdx/dejavu32.fnt")));
        Textures.getFontXL().getData().markupEnabled = true;

        Textures.setSkin(new Skin(Gdx.files.internal("gdx/ui.json")));
        Textures.setArtificals(new TextureAtlas(Gdx.files.internal("themes/freeland/big/artificals/artificals.atlas")));
        Textures.setLandscapes(new TextureAtlas(Gdx.files.internal("themes/freeland/big/landscapes/landscapes.atlas")));
        Textures.setTerrains(new TextureAtlas(Gdx.files.internal("themes/freeland/big/terrains/terrains.atlas")));
        Textures.setTiles(new TextureAtlas(Gdx.files.internal("themes/freeland/big/tiles/tiles.atlas")));
        Textures.setUI(new TextureAtlas(Gdx.files.internal("gdx/ui.atlas")));

        // This is the main scene including all map status bars.
        Stage stage = Textures.getStage();

        // Adding map space layers.
        stage.addActor(new MapTerrainsActor());
        // Stage draws its actors in the order they were added, so later layers draw over earlier
        // ones, and hit detection checks the last added actor first. The input layer therefore
        // sits above the map layers and below the menus and sidebars added after it.
        stage.addActor(new MapBoundTilesActor());
        stage.addActor(new MapResourcesActor());
        stage.addActor(new MapCitiesActor());
        stage.addActor(new MapUnitsActor());
        stage.addActor(new MapInputLayerActor());
        // WorldLogActor is the last map-space layer, so it draws over the units and the input
        // layer.
        stage.addActor(new WorldLogActor());

        // Adding menu layer boxes.
        stage.addActor(new LeftMenu());
        stage.addActor(new RightMenu());

        // Register the city overview sidebars before they are added to the scene.
        Sidebars.put(new COBuildingsBar());
        Sidebars.put(new CODetailsBar());
        Sidebars.put(new COEconomyBar());
        Sidebars.put(new COTradeRouteBar());
        Sidebars.put(new COUnitsBar());
        Sidebars.put(new COWorkqueueBar());

        // Setup bottom bars.
        Sidebars.put(stage, new BottomBar());

        // Adding all sidebars to scene. All sidebars are on top of the
        // map labels (only in the scene hierarchy).
        Sidebars.put(stage, new MainMenuBar());
        Sidebars.put(stage, new TechnologyBar());
        Sidebars.put(stage, new CityOverviewBar());
        // The city overview bars were only registered above. They are added to the stage here,
        // right after CityOverviewBar is put, so they come after it in the drawing order.
        stage.addActor(Sidebars.get(CODetailsBar.class));
        stage.addActor(Sidebars.get(COEconomyBar.class));
        stage.addActor(Sidebars.get(COTradeRouteBar.class));
        stage.addActor(Sidebars.get(COWorkqueueBar.class));
        stage.addActor(Sidebars.get(COBuildingsBar.class));
        stage.addActor(Sidebars.get(COUnitsBar.class));
        Sidebars.put(stage, new MapInspectorBar());
        Sidebars.put(stage, new UnitsBar());
        Sidebars.put(stage, new CitiesBar());
        Sidebars.put(stage, new WondersBar());
        Sidebars.put(stage, new UnitSelectorBar());
        Sidebars.put(stage, new CityBuildBar());
        // PlayerNameBar and FailureBar are looked up through Sidebars by InitializationSequence,
        // so they must be put here before the first render.
        Sidebars.put(stage, new PlayerNameBar());
        Sidebars.put(stage, new ChatBar());
        Sidebars.put(stage, new DiplomacyBar());
        Sidebars.put(stage, new EventLogBar());
        Sidebars.put(stage, new SkillBar());
        Sidebars.put(stage, new SpaceShipBar());
        Sidebars.put(stage, new LeaderboardBar());
        Sidebars.put(stage, new InformationBar());
        Sidebars.put(stage, new GovernmentBar());
        Sidebars.put(stage, new WorkQueueItemHalfBuyBar());
        Sidebars.put(stage, new WorkQueueItemRemoveBar());
        Sidebars.put(stage, new UnitDisbandBar());
        Sidebars.put(stage, new UnitUpgradeBar());
        Sidebars.put(stage, new WelcomeBar());
        Sidebars.put(stage, new TutorialBar());
        Sidebars.put(stage, new UpgradeNotificationBar());

        Sidebars.put(stage, new NotificationSettingsBar());

        Sidebars.put(stage, new FailureBar());

        // Routes touch, mouse and key events to the stage; without this no actor receives input.
        Gdx.input.setInputProcessor(stage);

        // Schedule performance logging.
        new Timer().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                // Runs every 120 seconds, starting at once. The four tasks share that interval
                // with first delays of 0, 30, 60 and 90 seconds, so one of the four argument pairs
                // is sent every 30 seconds in rotation.
                PerformanceLogBackendCall.performanceCreate("dc02", "wild01");
            }
        }, 0, 120);

        new Timer().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                PerformanceLogBackendCall.performanceCreate("dc02", "wild02");
            }
        }, 30, 120);

        new Timer().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                PerformanceLogBackendCall.performanceCreate("dc03", "wild01");
            }
        }, 60, 120);

        new Timer().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                PerformanceLogBackendCall.performanceCreate("dc03", "wild02");
            }
        }, 90, 120);

        // Periodically reload the server parameters and check the minimum client version.
        new Timer().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                // First runs 30 seconds after create, then every 1200 seconds, that is every 20
                // minutes. It passes null as the message and overrides only jsonResponse, so
                // errors are left to ResponseRunner's own handling.
                ParameterBackendCall.list(new ResponseRunner() {

                    @Override
                    protected void jsonResponse(String json) {
                        for (final Parameter parameter : World.getJsonUtils().listFromJson(Parameter.class, json)) {
                            World.setParameter(parameter);
                        }
                        
                        try {
                            // Both values are parsed as integers, so version numbers compare
                            // numerically. Example: a minimum of 11700 against the build number
                            // 11623 opens the upgrade notice, while a minimum of 11623 or lower
                            // leaves it closed.
                            Integer minimumClientVersion = Integer.valueOf(World.getParameter("mininumClientVersion"));
                            Integer currentClientVersion = Integer.valueOf(Version.VERSION_NUMBER);
                            if (minimumClientVersion > currentClientVersion) {
                                final UpgradeNotificationBar upgradeNotificationBar = Sidebars.get(UpgradeNotificationBar.class);
                                // The notice is opened again on each reload for as long as the
                                // server minimum stays above this build.
                                upgradeNotificationBar.open();
                            }
                        } catch (NumberFormatException nfe) {
                            // A missing or malformed version parameter is ignored.
                        }
                    }
                }, null);
            }
        }, 30, 1200);

        Gdx.app.log(Main.class.getSimpleName(), "Scene created, size is " + Screen.w + "/" + Screen.h);
    }

    @Override
    public final void render() {
        // Clears the frame to black before the stage draws.
        Gdx.gl.glClearColor(0f, 0f, 0f, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Only one sequence advances per frame: InitializationSequence until it reports finished,
        // then TutorialSequence. If initialization later fails, isFinished turns false and the
        // tutorial stops running.
        if (InitializationSequence.isFinished()) {
            TutorialSequence.run();
        } else {
            InitializationSequence.run();
        }
        
        Stage stage = Textures.getStage();
        // act uses the time since the last frame, so actions and animations advance at the same
        // speed at any frame rate.
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    @Override
    public final void resize(final int width, final int height) {
        // The true argument recenters the camera on the virtual area; the virtual size itself
        // stays the size set in create.
        Textures.getStage().getViewport().update(width, height, true);
        Gdx.app.log(Main.class.getSimpleName(), "Scene resized to " + width + " x " + height + ".");
    }

    @Override
    public final void pause() {
        Gdx.app.log(Main.class.getSimpleName(), "Paused.");
    }

    @Override
    public final void resume() {
        Gdx.app.log(Main.class.getSimpleName(), "Resumed.");
    }

    @Override
    public final void dispose() {
        // Disposing the stage also disposes the SpriteBatch it created for itself.
        Textures.getStage().dispose();

        Gdx.app.log(Main.class.getSimpleName(), "All objects has been disposed.");
    }
}
