/*
 * Simulates one projectile flight over destructible terrain. launch records the start point, the
 * aim point and the sprites, derives velocity from the aim offset and precomputes the apex. update
 * is then called repeatedly with elapsed time: it advances the position under gravity and applies
 * a one-time wind change past the apex. It stops once the shot leaves the map, hits terrain or,
 * for non-plane shots, hits a living player other than the shooter. After a hit,
 * getCollisonX/getCollisionY give an averaged impact point that destroyLandform uses to cut the
 * crater.
 */
package com.calvitor.fa.model;

import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.model.config.MapModel;

import java.util.ArrayList;
import java.util.List;

public class BulletParabola {
	/**
	 * Divisor turning the aim offset into velocity: an offset of 160 px gives 2 px per time unit.
	 */
	public static int _velocityPerPow = 80;
	/**
	 * Divisor scaling wind times apex height into a horizontal speed factor.
	 */
	public static int _windRatio = 2000;
	/**
	 * Gravity per time unit squared; y grows upward here, so it is subtracted.
	 */
	public static float _g = 0.0009f;
	
	private float _ox;
	private float _oy;
	/**
	 * Apex of the flight, computed by calcV.
	 */
	private float _dx;
	private float _dy;
	private float _x;
	private float _y;
	private float _vx;
	private float _vy;
	
	/**
	 * Apex height above the launch y (_dy - _oy); sets the wind strength and feeds
	 * changeStartPoint.
	 */
	private float _n;
	
	private boolean _isCollision;
	private boolean _isOut;
	/**
	 * Set once the wind change has been applied, so it happens at most once per shot.
	 */
	private boolean _overMiddle;
	private boolean _validate; 
	private boolean _downward; // 炸弹是下落还是上升的过程
	
	private long _launchPlayerId;
	private boolean _isPlane;
	
	private MapModel _bullet;
	
	private int _wind;
	private MapModel _crater;
	
	private Landform _landform;
	private List<Player> _playerList;
	private int _landformMode;

	private float _centerX;
	private float _centerY;
	private float _collisionX;
	private float _collisionY;
	
	/**
	 * Points on the bullet's circular outline, sampled to find where it overlaps terrain or a
	 * player.
	 */
	private static final int OUTLINE_POINTS_NUM = 128;
	
	private List<Vector2f> _outlinePoints;
	
	public BulletParabola(Landform landform, List<Player> playerList, int landformMode){
		_landform = landform;
		_playerList = playerList;
		_landformMode = landformMode;
		_outlinePoints = new ArrayList<Vector2f>();
		initOutlinePoints();
	}
	
	private void initOutlinePoints(){
		for ( int i=0; i<OUTLINE_POINTS_NUM; i++ ){
			_outlinePoints.add(new Vector2f());
		}
	}
	
	/**
	 * Places the points on a circle of this radius centred at (radius, radius), in sprite-local
	 * coordinates; radius 10 puts the first point at (20, 10).
	 */
	private void setOutlinePoints(int radius){
		float step = (float) (2 * Math.PI / _outlinePoints.size());
		for (int i=0; i<_outlinePoints.size(); i++){
			_outlinePoints.get(i).x = (float) (radius * Math.cos( i * step )) + radius;
			_outlinePoints.get(i).y = (float) (radius * Math.sin( i * step )) + radius;
		}
	}
	
	public void launch(float x, float y, float dx, float dy, long launchPlayerId, boolean isPlane, MapModel bullet, MapModel crater){
		_ox = x;
		_oy = y;
		_x = x;
		_y = y;
		calcV(x, y, dx, dy);
		_bullet = bullet;
		_crater = crater;
		_isCollision = false;
		_isOut = false;
		_overMiddle = false;
		_launchPlayerId = launchPlayerId;
		_isPlane = isPlane;
		_validate = true;
		// getWidth returns an integer type here, so this is integer division: a 25-px-wide bullet
		// gives a centre of 12.
		_centerX = bullet.getWidth()/2;
		_centerY = bullet.getHeight()/2;
		// Zero means no averaged impact point; the getters then fall back to the bullet position.
		_collisionX = 0;
		_collisionY = 0;
		setOutlinePoints(bullet.getWidth()/2);
	}
	
	/**
	 * Velocity is the aim offset divided by _velocityPerPow, and the apex time is t = |vy|/g.
	 * Aiming 160 px above the start gives vy = 2 and t ≈ 2222, so n = 2·2222 − 0.0009·2222²/2 ≈
	 * 2222. Because abs is used, a downward shot gets the same positive n as an upward one of
	 * equal speed.
	 */
	private void calcV(float ox, float oy, float dx, float dy){
		_vx = (dx - ox) / _velocityPerPow;
		_vy = (dy - oy) / _velocityPerPow;
		
		if (_vy >= 0){
			_downward = false;
		} else {
			_downward = true;
		}
		
		float t = Math.abs(_vy/_g);
		if ((_vx >= 0 && _vy >= 0) || (_vx <= 0 && _vy <= 0)){
			_dx = ox + Math.abs(_vx) * t;
		} else {
			_dx = ox - Math.abs(_vx) * t;
		}
		_dy = oy + Math.abs(_vy) * t - (_g * t * t / 2);
		_n = _dy - oy;
	}
	
	public int getWind() {
		return _wind;
	}
	
	/**
	 * time is the interval since the previous call. Position uses the velocity from before this
	 * step, and changeVelocity updates it afterwards. Once a collision or exit is recorded,
	 * further calls do nothing.
	 */
	public void update(long time){
		if (_isCollision || _isOut){
			return;
		}
		
		// Guards calls made before the first launch.
		if (_bullet == null || _crater == null){
			return;
		}
		
		_x = _x + _vx * time;
		_y = _y + _vy * time - (_g * time * time / 2);
		
		changeVelocity(time);
	
		
		if (judgeOut()){
			_isOut = true;
		} else if (_landform.intersects(_bullet, _x - _bullet.getWidth()/2, _y + _bullet.getHeight())){
			_isCollision = true;
			// Plane shots skip outline sampling, so their impact point falls back to the bullet
			// position.
			if (!_isPlane) {
				calcCollisionPoint();
			}
		} else{
			if (checkCollisionWithPlayers()){
				_isCollision = true;
			}
		}
	}
	
	/**
	 * Averages the outline points that fall inside solid terrain. It adds onto the current field
	 * values, which launch sets to 0; if no point is inside, they stay 0 and the getters fall
	 * back.
	 */
	private void calcCollisionPoint(){
		int count = 0;
		
		for (int i=0; i<_outlinePoints.size(); i++){
			Vector2f point = _outlinePoints.get(i);
			// The outline is sprite-local, so subtracting the centre x spreads it around _x, while
			// y is measured upward from _y.
			float x = _x + point.x - _centerX;
			float y = _y + point.y;
			
			if (_landform.contains(x, y)){
				_collisionX += x;
				_collisionY += y;
				count++;
			}
		}
		if (count != 0){
			_collisionX = _collisionX / count;
			_collisionY = _collisionY / count;
		}
	}
	
	/**
	 * Averaged impact x, or the bullet x when none was recorded (value 0).
	 */
	public float getCollisonX(){
		return _collisionX != 0 ? _collisionX :_x;
	}
	
	/**
	 * Fallback y is the sprite's centre height above _y.
	 */
	public float getCollisionY(){
		return _collisionY != 0 ? _collisionY :_y + _centerY;
	}
	
	/**
	 * Out only past the left or right map edge or below the bottom; there is no top limit, so a
	 * high shot keeps flying and comes back down.
	 */
	private boolean judgeOut(){
		if (_x + _bullet.getWidth()/2 < 0 || _x - _bullet.getWidth()/2 > _landform.getWidth()){
			return true;
		}
		if (_y + _bullet.getHeight() < 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Plane shots never hit players. The bullet is a circle of radius 25 centred 25 above _y. Each
	 * living player other than the shooter is a rectangle centred at the player's x and
	 * mid-height, 10 px narrower than the player. The first hit in list order wins.
	 */
	private boolean checkCollisionWithPlayers(){
		if (_isPlane){
			return false;
		}
		for (int i=0; i<_playerList.size(); i++){
			Player player = _playerList.get(i);
			if (player.getId() != _launchPlayerId && !player.isDead()){
				float cx = _x;
				float cy = _y + 25;
				float rx = player.getX();
				float ry = player.getY() + player.getHeight()/2;
				if (checkCollisonBetweenCircleAndRect(cx, cy, 25, rx, ry, player.getWidth() - 10, player.getHeight() + 0)){
					calcCollisionPoint(player);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * After halving, the rectangle spans rx±width and ry±height. The four axis tests reject shapes
	 * that are far apart. If the centre lies beyond a corner on both axes, that corner must be
	 * within r: centre (0, 0), r 25 and a corner at (20, 20) give a distance of ≈28.3, so no hit.
	 */
	private boolean checkCollisonBetweenCircleAndRect(float cx, float cy, float r, float rx, float ry, float width, float height){
		// 使中心点作为rx, ry参数
		width = width / 2;
		height = height / 2;
		
		if (cx + r < rx - width) return false; // 圆的最右边比矩形的最左边还要左
		if (cx - r > rx + width) return false; // 圆的最左边比矩形的最右边还要右
		if (cy - r > ry + height) return false; // 圆的最下边比矩形的最上边还要上
		if (cy + r < ry - height) return false; // 圆的最上边比矩形的最下边还要下
		
		if (cx < rx - width && cy < ry - height){
			if (Math.sqrt((rx - width - cx) * (rx - width - cx)
							+ (ry - height - cy) * (ry - height - cy)) > r){
				return false;
			}
		} else if (cx < rx - width && cy > ry + height){
			if (Math.sqrt((rx - width - cx) * (rx - width - cx)
							+ (ry + height - cy) * (ry + height - cy)) > r){
				return false;
			}
		} else if (cx > rx + width && cy < ry - height){
			if (Math.sqrt((rx + width - cx) * (rx + width - cx)
							+ (ry - height - cy) * (ry - height - cy)) > r){
				return false;
			}
		} else if (cx > rx + width && cy > ry + height){
			if (Math.sqrt((rx + width - cx) * (rx + width - cx) 
							+ (ry + height -cy) * (ry + height - cy)) > r){
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Unlike the terrain version, this resets the sums first, then averages the outline points
	 * inside the player box, inset 5 px on each side horizontally.
	 */
	private void calcCollisionPoint(Player player){
		_collisionX = 0;
		_collisionY = 0;
		if (!_isPlane){
			int count = 0;
			for (int i=0; i<_outlinePoints.size(); i++){
				Vector2f point = _outlinePoints.get(i);
				float x = _x + point.x - _centerX;
				float y = _y + point.y;
				
				if (x > player.getX() - player.getWidth()/2 + 5 &&
					x < player.getX() + player.getWidth()/2 - 5 &&
					y > player.getY() + 0 &&
					y < player.getY() + player.getHeight() - 0){
					_collisionX += x;
					_collisionY += y;
					count++;
				}
			}
			if (count != 0){
				_collisionX = _collisionX / count;
				_collisionY = _collisionY / count;
			}
		}
	}
	
	/**
	 * Sets _ox to the x where a parabola with apex (_dx, _dy), height n and the new vx crosses the
	 * launch height: dx − vx·sqrt(2n/g). getTangentAngle depends on this through m.
	 */
	private void changeStartPoint(){
		if (_dy >= _oy){
			_ox = (float) (_dx - _vx / Math.sqrt(_g / 2 / _n));
		} else {
			_ox = (float) (_dx - _vx / Math.sqrt(-3 * _g / 2 / _n));
		}
	}
	
	/**
	 * Wind acts once, when the bullet first passes the apex x in its direction of travel. k =
	 * wind·n/_windRatio, clamped to at least −0.8 going right or at most 0.8 going left. vx is
	 * then scaled by 1+k or 1−k. Wind 3 with n 2222 gives k ≈ 3.33, so a rightward vx becomes 4.33
	 * times as fast.
	 */
	private void changeVelocity(long time){
		if (!_overMiddle && _wind != 0){
			if (_dx > _ox){
				if (_x > _dx){
					float k = _wind * _n / _windRatio;
					k = k > -0.8f ? k : -0.8f;
					_vx = _vx + _vx * k;
					changeStartPoint();
					_overMiddle = true;
				}
			} else if (_dx < _ox){
				if (_x < _dx){
					float k = _wind * _n / _windRatio;
					k = k < 0.8f ? k : 0.8f;
					_vx = _vx - _vx * k;
					changeStartPoint();
					_overMiddle = true;
				}
			}
		}
		// Gravity is applied every step, with or without wind.
		_vy = _vy - _g * time;
	}
	
	/**
	 * Static form of the factor that changeVelocity applies, with height in place of n.
	 */
	public static float getVelocityChangeRatioByWind(boolean right, int wind, float height){
		float k = wind * height / _windRatio;
		if (right){
			k = k > -0.8f ? k : -0.8f;
			return 1 + k;
		} else {
			k = k < 0.8f ? k : 0.8f;
			return 1 - k;
		}
	}
	
	public void destroyLandform(){
		if (_landformMode == 0){
			_landform.destroy(_crater, getCollisonX() - _crater.getWidth() / 2, getCollisionY() + _crater.getHeight() / 2);
		}
	}
	
	public float getX(){
		return _x;
	}
	
	public float getY(){
		return _y;
	}
	
	public void setOx(float x){
		_ox = x;
	}
	
	public void setOy(float y){
		_oy = y;
	}
	
	public boolean is_isCollision(){
		return _isCollision;
	}
	
	public boolean is_isOut(){
		return _isOut;
	}
	
	/**
	 * Straight line through (ox, oy) and (dx, dy), evaluated at x; dx equal to ox makes the slope
	 * infinite or NaN.
	 */
	public static float getYFromX(float x, float ox, float oy, float dx, float dy){
		float k = (dy - oy) / (dx - ox);
		return k * (x - ox) + oy;
	}
	
	public static float getValidVertex(float ox, float oy, float touchX, float touchY, float minAngle, float maxAngle){
		return touchY;
	}
	
	/**
	 * Angle of travel in degrees, from the derivative 2n/m − 2np/m² of the parabola through the
	 * start with apex offset (m, n), where p is the x distance from the start. The sign of m and
	 * the rising or falling phase choose whether π is added, so the angle follows the direction of
	 * travel.
	 */
	public float getTangentAngle(){
		float m = _dx - _ox;
		float n = _dy - _oy;
		float p = _x - _ox;
		float result = 0;
		if (!_downward){
			if (m > 0){
				result = (float) Math.atan(2 * n / m - 2 * n * p / (m * m));
			} else if (m < 0){
				result = (float) (Math.PI + Math.atan(2 * n / m - 2 * n * p / (m * m)));
			} else {
				if (n == 0){
					if (_vx > 0){
						result = (float) Math.atan(-_g * p / (_vx * _vx));
					} else if (_vx < 0){
						result = (float) (Math.PI + Math.atan(-_g * p / (_vx * _vx)));
					} else{
						result = -(float) (Math.PI / 2);
					}
				} else {
					result = (float) (Math.PI / 2);
				}
			}
		} else {
			if (m > 0){
				result = (float) (Math.PI + Math.atan(2 * n / m - 2 * n * p / (m * m)));
			} else if (m < 0){
				result = (float) (Math.atan(2 * n / m - 2 * n * p / (m * m)));
			} else {
				result = -(float) (Math.PI / 2);
			}
		}
		return (float) (result * 180 / Math.PI);
	}
	
	public void setLandform(Landform landform){
		_landform = landform;
	}
	
	/**
	 * Only clears the flag; update keeps simulating either way.
	 */
	public void inValidate(){
		_validate = false;
	}
	
	public boolean isValid(){
		return _validate;
	}
	
	public void setWind(int wind){
		_wind = wind;
	}
	
	/**
	 * Half the crater size as a float, so odd widths keep the half pixel.
	 */
	public float getDamageHalfWidth(){
		return _crater.getWidth() / 2f;
	}
	
	public float getDamageHalfHeight(){
		return _crater.getHeight() / 2f;
	}
}
