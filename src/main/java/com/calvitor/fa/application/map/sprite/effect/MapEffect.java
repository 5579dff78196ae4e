/*
 * Keeps an effect beside a hero each update by mirroring it to the hero's facing and placing it
 * offsetX ahead of the hero and offsetY off its y. The target must be bound with bindTo to a
 * HeroSprite before update runs.
 */
package com.calvitor.fa.application.map.sprite.effect;

import com.calvitor.fa.application.map.sprite.HeroSprite;

public class MapEffect extends BaseEffect{
    protected float offsetX;
    protected float offsetY;
    
    public void setOffset(float baseOffsetX, float baseOffsetY){
        offsetX = baseOffsetX;
        offsetY = baseOffsetY;
    }
    
    @Override
    public void update(long dt) {
        super.update(dt);
        // Example with target x 100 and offsetX 20: direction -1 gives scale x -1 and position 80,
        // and any other direction gives scale x 1 and position 120.
        if (getDirection() == -1) {
            if (getScale().x > 0) {
                setScaleX(-1);
            }
            setPositionX(target.getX() - offsetX);
        } else {
            if (getScale().x < 0) {
                setScaleX(1);
            }
            setPositionX(target.getX() + offsetX);
        }
        setPositionY(target.getY() + offsetY);
    }
    
	private int getDirection(){
        return ((HeroSprite)target).getHeroController().getDirection();
    }
}
