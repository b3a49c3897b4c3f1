package info.lanralor.gdx.core.model;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Static holder for shared rendering resources: five font sizes, the UI skin, the stage and five
 * texture atlases. Every field stays null until its setter runs, so loading code must set each one
 * before any getter's result is used. The class has no explicit constructor, but all getters and
 * setters go through the one static INSTANCE, so a separate instance never affects them.
 */
public class Textures {

	public static final TextureAtlas getArtificals() {
		return INSTANCE.artificals;
	}

	public static final void setArtificals(TextureAtlas artificals) {
		INSTANCE.artificals = artificals;
	}

	/**
	 * The fonts run in size order XS, S, the default, L and XL, each in its own field.
	 */
	public static final BitmapFont getFontXS() {
		return INSTANCE.fontXS;
	}

	public static final void setFontXS(BitmapFont fontXS) {
		INSTANCE.fontXS = fontXS;
	}

	public static final BitmapFont getFontS() {
		return INSTANCE.fontS;
	}

	public static final void setFontS(BitmapFont fontS) {
		INSTANCE.fontS = fontS;
	}

	public static final BitmapFont getFont() {
		return INSTANCE.font;
	}

	public static final void setFont(BitmapFont font) {
		INSTANCE.font = font;
	}

	public static final BitmapFont getFontL() {
		return INSTANCE.fontL;
	}

	public static final void setFontL(BitmapFont fontL) {
		INSTANCE.fontL = fontL;
	}

	public static final BitmapFont getFontXL() {
		return INSTANCE.fontXL;
	}

	public static final void setFontXL(BitmapFont fontXL) {
		INSTANCE.fontXL = fontXL;
	}

	public static final TextureAtlas getLandscapes() {
		return INSTANCE.landscapes;
	}

	public static final void setLandscapes(TextureAtlas landscapes) {
		INSTANCE.landscapes = landscapes;
	}

	public static final Skin getSkin() {
		return INSTANCE.skin;
	}

	public static final void setSkin(Skin skin) {
		INSTANCE.skin = skin;
	}

	/**
	 * This stage is only stored here. Sidebars.put takes its own stage as an argument rather than
	 * reading this one.
	 */
	public static final Stage getStage() {
		return INSTANCE.stage;
	}

	public static final void setStage(Stage stage) {
		INSTANCE.stage = stage;
	}

	public static final TextureAtlas getTerrains() {
		return INSTANCE.terrains;
	}

	public static final void setTerrains(TextureAtlas terrains) {
		INSTANCE.terrains = terrains;
	}

	/**
	 * This is a texture atlas and is separate from the cache of map tile data in Maps.getTiles.
	 */
	public static final TextureAtlas getTiles() {
		return INSTANCE.tiles;
	}

	public static final void setTiles(TextureAtlas tiles) {
		INSTANCE.tiles = tiles;
	}

	public static final TextureAtlas getUI() {
		return INSTANCE.ui;
	}

	public static final void setUI(TextureAtlas ui) {
		INSTANCE.ui = ui;
	}

	private final static Textures INSTANCE = new Textures();

	private BitmapFont font;
	private BitmapFont fontL;
	private BitmapFont fontS;
	private BitmapFont fontXL;
	private BitmapFont fontXS;
	private Skin skin;
	private Stage stage;
	private TextureAtlas artificals;
	private TextureAtlas landscapes;
	private TextureAtlas terrains;
	private TextureAtlas tiles;
	private TextureAtlas ui;
}
