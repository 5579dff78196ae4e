/*
 * Draws one textured quad cut to the current percent, along the width (Landscape, the default) or
 * the height (Portrait). The constructor builds a texture entity, sizes the node from the texture,
 * then re-applies the inherited _percent. fillEntity scales the quad's far corner and its texture
 * coordinates by the same percent, so the image is cropped rather than stretched.
 */
package com.calvitor.fa.ui;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.scene.flat.QuadFiller;
import com.calvitor.fa.scene.flat.SimpleEntity;
import com.calvitor.fa.texture.Texture;

public class RectProgress extends TextureProgress{

	public enum Toward{
		Landscape,
		Portrait;
	}

	private Toward toward = Toward.Landscape;
	public RectProgress(String textureKey,Toward toward){
		this.toward = toward;
		SimpleEntity entity = QuadFiller.getInstance().getTextureEntity(1,null);
		entity.setUseTexture(true); 
		setEntity(entity);
		
		//Texture
		Texture texture = HUB.textureManager.getTextureByName(textureKey);
		setTexture(texture);
		
		// Size is set before the percent is re-applied because fillEntity reads getWidth and
		// getHeight.
		setWidthHeight(texture.getWidth(),texture.getHeight());
		setPercent(_percent);
	}
	public RectProgress(String texture){
		this(texture,Toward.Landscape);
	}
	
	@Override
	public void fillEntity() {
		SimpleEntity entity = getEntity();
		Texture texture = entity.getTexture();
		entity.postionZero();
		
		// Pooled temporaries: each getTemp here is matched by a releaseTemp once the quad is
		// added.
		Vector2f vlb = Vector2f.getTemp();
		Vector2f vrt = Vector2f.getTemp();
		Vector2f tlb = Vector2f.getTemp();
		Vector2f trt = Vector2f.getTemp();
		
		// Example: width 200, texture 256x32, percent 0.25 gives a vertex corner at (50, height)
		// and a texture corner at (64, 32).
		if(toward == Toward.Landscape){
			vlb.set(0,0);
			vrt.set(getWidth()*_percent, getHeight());
			tlb.set(0,0);
			trt.set(texture.getWidth() * _percent, texture.getHeight());
		}
		else{//Portrait
			vlb.set(0,0);
			vrt.set(getWidth(), getHeight()*_percent);
			tlb.set(0,0);
			trt.set(texture.getWidth(), texture.getHeight() * _percent);
		}
		
		QuadFiller.getInstance().addOriginalQuad(vlb, vrt, tlb, trt, texture, entity);
		
		Vector2f.releaseTemp(vlb);
		Vector2f.releaseTemp(vrt);
		Vector2f.releaseTemp(tlb);
		Vector2f.releaseTemp(trt);
		
		entity.postionZero();
	}


		
}
