/*
 * Builds a self-removing text banner as a scene2d Table. topToast sets up a wrapped, centred label
 * on a half-transparent black background, sizes and places it, and queues a fade-in, a hold, a
 * fade-out and removal. Each toast creates its own background texture and releases it in remove,
 * which the final removeActor action calls.
 */
package info.lanralor.gdx.core.utils;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Textures;

public class ToastActor extends Table {

	/** The background's texture, disposed when the toast removes itself. */
	private Texture background;

	/**
	 * durationMillis is the hold between the fades; 2000 gives a 2 s hold and about 3 s on screen
	 * counting both 0.5 s fades.
	 */
	public static ToastActor topToast( String text, float durationMillis ) {
		ToastActor table = new ToastActor();
		table.defaults().spaceBottom( 5f );
		
		Label label = new Label( text, Textures.getSkin() );
		label.setAlignment( Align.center );
		label.setWrap( true );
		
		// Semi-transparent black 1x1 background
		Pixmap pixmap = new Pixmap( 1, 1, Format.RGBA8888 );
		pixmap.setColor( 0.0f, 0.0f, 0.0f, 0.5f );
		pixmap.fill();
		table.row().fillX().expandX();
		table.background = new Texture( pixmap );
		// The Texture keeps its own copy of the pixels once built, so the Pixmap can be freed
		// straight away.
		pixmap.dispose();
		table.setBackground( new TextureRegionDrawable( new TextureRegion( table.background ) ) );
		
		table.add( label ).fillX();
		table.invalidate();
		
		table.setWidth( Screen.w * 0.95f );
		table.setHeight( 32 );
		table.setX( Screen.hw - table.getWidth() * 0.5f );
		table.setY( Screen.hh * 0.5f );
		
		// alpha(0f) runs first, so the toast is invisible until the fade-in starts.
		SequenceAction sequence = Actions.sequence(
				Actions.alpha(0f),
				Actions.fadeIn( 0.5f, Interpolation.fade ),
				Actions.delay( durationMillis / 1000f ),
				Actions.fadeOut( 0.5f, Interpolation.fade ),
				Actions.removeActor()
				);
		
		table.addAction( sequence );
		
		return table;
	}

	@Override
	public boolean remove() {
		// Frees this toast's texture before detaching it from the stage.
		background.dispose();
		return super.remove();
	}
}
