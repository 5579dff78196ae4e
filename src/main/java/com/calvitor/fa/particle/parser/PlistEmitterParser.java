/*
 * Turns a property-list particle description into a configured ParticleEmitter. parse reads the
 * file into a key/value dictionary and picks the emitter subclass from its emitterType number. It
 * then sets up the emitter's entity and copies the shared settings, then the subclass-specific
 * ones, from fixed keys. The private getters convert dictionary entries to float, int,
 * VarianceValue or String on demand.
 */
package com.calvitor.fa.particle.parser;

import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.math.Color4f;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.particle.GravityEmitter;
import com.calvitor.fa.particle.ParticleEmitter;
import com.calvitor.fa.particle.RadiusEmitter;
import com.calvitor.fa.particle.values.VarianceValue;
import com.calvitor.fa.util.PlistParser;

import java.util.HashMap;

public class PlistEmitterParser {
	
	
	/**
	 * Every numeric key read here must be present and hold a Number. A missing key throws
	 * NullPointerException when floatValue or intValue is called on null, and a non-numeric value
	 * throws ClassCastException.
	 */
	public static ParticleEmitter parse(FileHandle file) {
		HashMap<String, Object> dictionary = PlistParser.parse(file.read());
		
		
		// Only the Gravity and Radius type numbers are accepted; any other value aborts with a
		// RuntimeException before an emitter is built.
		int emitterType = PlistEmitterParser.getIntValue(dictionary, "emitterType");
		ParticleEmitter emitter;
		if (emitterType == ParticleEmitter.EmitterType.Gravity.value()) {
			emitter = new GravityEmitter();
		} else if (emitterType == ParticleEmitter.EmitterType.Radius.value()){
			emitter = new RadiusEmitter();
		} else {
			throw new RuntimeException("Can't support emitter type: " + emitterType);
		}
		
		// The count is read before initEntity, so it is already set when that call runs.
		emitter.maxParticleCount = PlistEmitterParser.getIntValue(dictionary, "maxParticles");
		emitter.initEntity();
		
		// Scalar settings are read as a base key plus its matching variance key into one
		// VarianceValue.
		emitter.angle = PlistEmitterParser.getVarValue(dictionary, "angle", "angleVariance");
		emitter.duration = PlistEmitterParser.getFloatValue(dictionary, "duration");
		
		emitter.blendFuncSrc = PlistEmitterParser.getIntValue(dictionary, "blendFuncSource");
		emitter.blendFuncDst = PlistEmitterParser.getIntValue(dictionary, "blendFuncDestination");
		
		emitter.startColor = new Color4f();
		emitter.startColor.r = PlistEmitterParser.getFloatValue(dictionary, "startColorRed");
		emitter.startColor.g = PlistEmitterParser.getFloatValue(dictionary, "startColorGreen");
		emitter.startColor.b = PlistEmitterParser.getFloatValue(dictionary, "startColorBlue");
		emitter.startColor.a = PlistEmitterParser.getFloatValue(dictionary, "startColorAlpha");
		
		emitter.startColorVarince = new Color4f();
		emitter.startColorVarince.r = PlistEmitterParser.getFloatValue(dictionary, "startColorVarianceRed");
		emitter.startColorVarince.g = PlistEmitterParser.getFloatValue(dictionary, "startColorVarianceGreen");
		emitter.startColorVarince.b = PlistEmitterParser.getFloatValue(dictionary, "startColorVarianceBlue");
		emitter.startColorVarince.a = PlistEmitterParser.getFloatValue(dictionary, "startColorVarianceAlpha");
		
		emitter.endColor = new Color4f();
		emitter.endColor.r = PlistEmitterParser.getFloatValue(dictionary, "finishColorRed");
		emitter.endColor.g = PlistEmitterParser.getFloatValue(dictionary, "finishColorGreen");
		emitter.endColor.b = PlistEmitterParser.getFloatValue(dictionary, "finishColorBlue");
		emitter.endColor.a = PlistEmitterParser.getFloatValue(dictionary, "finishColorAlpha");
		
		emitter.endColorVarince = new Color4f();
		emitter.endColorVarince.r = PlistEmitterParser.getFloatValue(dictionary, "finishColorVarianceRed");
		emitter.endColorVarince.g = PlistEmitterParser.getFloatValue(dictionary, "finishColorVarianceGreen");
		emitter.endColorVarince.b = PlistEmitterParser.getFloatValue(dictionary, "finishColorVarianceBlue");
		emitter.endColorVarince.a = PlistEmitterParser.getFloatValue(dictionary, "finishColorVarianceAlpha");
		
		emitter.startSize = PlistEmitterParser.getVarValue(dictionary, "startParticleSize", "startParticleSizeVariance");
		emitter.endSize = PlistEmitterParser.getVarValue(dictionary, "finishParticleSize", "finishParticleSizeVariance");
		
		emitter.emitPosition = new Vector2f();
		emitter.emitPosition.x = PlistEmitterParser.getFloatValue(dictionary, "sourcePositionx");
		emitter.emitPosition.y = PlistEmitterParser.getFloatValue(dictionary, "sourcePositiony");
		
		emitter.emitPositionVarince = new Vector2f();
		emitter.emitPositionVarince.x = PlistEmitterParser.getFloatValue(dictionary, "sourcePositionVariancex");
		emitter.emitPositionVarince.y = PlistEmitterParser.getFloatValue(dictionary, "sourcePositionVariancey");
		
		emitter.startRotation = PlistEmitterParser.getVarValue(dictionary, "rotationStart", "rotationStartVariance");
		emitter.endRotation = PlistEmitterParser.getVarValue(dictionary, "rotationEnd", "rotationEndVariance");
		
		// Subclass settings are chosen by the emitter's own emitterType field rather than the
		// parsed number, and the emitter is then cast to the matching class.
		if (emitter.emitterType == ParticleEmitter.EmitterType.Gravity) {
			GravityEmitter _emitter = (GravityEmitter)emitter;
			_emitter.gravity = new Vector2f();
			_emitter.gravity.x = PlistEmitterParser.getFloatValue(dictionary, "gravityx");
			_emitter.gravity.y = PlistEmitterParser.getFloatValue(dictionary, "gravityy");
			
			_emitter.speed = PlistEmitterParser.getVarValue(dictionary, "speed", "speedVariance");
			_emitter.radialAccel = PlistEmitterParser.getVarValue(dictionary, "radialAcceleration", "radialAccelVariance");
			_emitter.tangentialAccel = PlistEmitterParser.getVarValue(dictionary, "tangentialAcceleration", "tangentialAccelVariance");
			
		} else if (emitter.emitterType == ParticleEmitter.EmitterType.Radius) {
			RadiusEmitter _emitter = (RadiusEmitter)emitter;
			
			// Radius emitters start at maxRadius with its variance and end at minRadius with zero
			// variance, so the end radius never varies.
			_emitter.startRadius = PlistEmitterParser.getVarValue(dictionary, "maxRadius", "maxRadiusVariance");
			float minRotation = PlistEmitterParser.getFloatValue(dictionary, "minRadius");
			_emitter.endRadius = new VarianceValue(minRotation, 0);
			_emitter.rotatePerSecond = PlistEmitterParser.getVarValue(dictionary, "rotatePerSecond", "rotatePerSecondVariance");
		}
		
		emitter.life = PlistEmitterParser.getVarValue(dictionary, "particleLifespan", "particleLifespanVariance");
		// The emission rate is the capacity divided by the mean lifespan. For example, 100
		// particles living 2 seconds on average gives 50 per second. A zero mean gives infinity by
		// float division, or NaN if the count is also 0.
		emitter.particleCountPreSec = emitter.maxParticleCount / emitter.life.mean;
		
		PlistEmitterParser.getStringValue(dictionary, "textureFileName");
		
		return emitter;
		
	}
	

	private static VarianceValue getVarValue(HashMap<String, Object> dict, String key, String varKey) {
		float v = PlistEmitterParser.getFloatValue(dict, key);
		float varV = PlistEmitterParser.getFloatValue(dict, varKey);
		return new VarianceValue(v, varV);
	}
	
	private static float getFloatValue(HashMap<String, Object> dict, String key) {
		Object value = dict.get(key);
		// Any Number type is accepted; for example, an Integer 3 becomes 3.0f.
		return ((Number)value).floatValue();
	}
	
	private static int getIntValue(HashMap<String, Object> dict, String key) {
		Object value = dict.get(key);
		// intValue truncates fractions, so a stored 2.7 reads as 2.
		return ((Number)value).intValue();
	}
	
	private static String getStringValue(HashMap<String, Object> dict, String key) {
		Object value = dict.get(key);
		// Returns null for a missing key; a non-String value throws ClassCastException.
		return (String)value;
	}
}
