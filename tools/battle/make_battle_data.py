#!/usr/bin/python3
"""Writes the battle's data assets under src/main/assets (placeholder art is make_placeholders.py's).

Maps, battlemap/scene/<id>/ (PathManager):
- `data`, big-endian ints read by ReadCommon.readInt (MapLoadUtil.loadMap, MapModel.getLandformFromData):
  mapWidth, mapHeight, then the landform: width, height, xOffset, yOffset, alphaGridSize, byteLen
  and byteLen bytes of bits. Bit n (MSB first in each byte) is grid cell n, row by row from the
  top (AlphaBitsTestUtil.isTransparent); a set bit is ground (Player.fall stops on it).
  Every map here is W x H = 2048 x 960 with flat ground from y = 0 up to y = 256 (y grows
  upward); offsets 0, grid 4.
- `map.map`, text read by SpriteManager.initBattleMap: `canvas W H`; `layer` (the sprites after the
  first one go to the background layer, after the second to the terrain layer); `sprite <file> 0 x y`
  places battlemap/scene/resource/<file up to its first "_">/<file without extension> with its
  top-left corner x, y from the canvas' top-left. The backs (512 x 480 placeholders) tile the
  canvas, the land pieces (256 x 128) tile the ground's two rows.

  Map ids and resource sets: 1-5 pve01-pve05 (one a PVE chapter), 6 bridge, 7 church, 8 forest,
  9 sky, 10 snow, 11 train (11 is the guide battle's, GuideBattleInitializer). All share one
  ground, so a server may send any of them.

Craters, battlemap/crater/<id>/data for cfg_battle_crater ids 1-4 (MapModel.getMapModelFromData):
  ints width, height, alphaGridSize, byteLen, then the bits (as above); a set bit is a cell the
  crater removes (MapLoadUtil flips the model, Landform.destroy ANDs it in). A filled circle of
  diameter 40, 60, 80, 100 (the config's crater sizes), grid 1.

Animations: the xml files of FlashAnimCache.XMLS (the program's own list; FlashXMLParser reads
them when a battle asks for one that flash.data does not hold, and flash.data stays empty):
- node animations (man, showman, monster, common/10<bullet>): `<action><anima duration>` per layer,
  each with `<img src width height>` and two or more `<position time x y scalex scaley centerx
  centery degree alpha>` at distinct times (NodeAnimation needs that); x, y are Flash stage
  coordinates with the feet at (400, 400), centerx/centery the image's pivot from its top-left.
  Man layers, back to front: arm A_R, weapon (layer 1: the guide hides it), legs, wings, body,
  head, glasses, arm A_L; keys "man/<part>[/<suffix>]" resolve through ManFlashParser to the
  parts of the player's equipment, "man/death/grave" and "man/under/hit" to frames of
  battlemap/man/resource. Monster 2102: one layer per action, image battlemap/monster/2102/<action>.
- frame animations (faces, explosions, effects, bullet 18): `<action><frames_identity duration>
  <position scalex="1" scaley="1"/>` then one `<img src duration width height>` per frame.
Particles: battlemap/particle/huojiandan_weiyan.particle, the plist PlistEmitterParser reads
(gravity emitter, every key it reads).

The texture names the xml files use are in tools/textures/extra-names.txt; this script prints any
that no asset provides. Run: /usr/bin/python3 tools/battle/make_battle_data.py (deterministic).
"""
import math
import os
import re
import struct
import sys

HERE = os.path.dirname(os.path.abspath(__file__))
sys.dont_write_bytecode = True
sys.path.insert(0, os.path.join(HERE, '..', 'textures'))
import make_placeholders  # noqa: E402  (its size rules give the frames' sizes)

ASSETS = os.path.normpath(os.path.join(HERE, '..', '..', 'src', 'main', 'assets'))

WIDTH, HEIGHT, GROUND, GRID = 2048, 960, 256, 4
MAPS = {1: 'pve01', 2: 'pve02', 3: 'pve03', 4: 'pve04', 5: 'pve05', 6: 'bridge', 7: 'church',
        8: 'forest', 9: 'sky', 10: 'snow', 11: 'train'}
CRATERS = {1: 40, 2: 60, 3: 80, 4: 100}
BACK = (512, 480)
LAND = (256, 128)

USED = {}     # texture name -> xml that uses it


def write(rel, data):
    path = os.path.join(ASSETS, rel)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    if isinstance(data, str):
        data = data.encode('utf-8')
    with open(path, 'wb') as f:
        f.write(data)


def pack_bits(w, h, grid, solid):
    """Cells of grid x grid pixels, row by row from the top, MSB first; solid(x, y_down) -> bool."""
    gw, gh = math.ceil(w / grid), math.ceil(h / grid)
    out = bytearray(math.ceil(gw * gh / 8))
    for gy in range(gh):
        for gx in range(gw):
            if solid(gx * grid, gy * grid):
                n = gy * gw + gx
                out[n // 8] |= 0x80 >> (n % 8)
    return bytes(out)


def ints(*values):
    return struct.pack('>%di' % len(values), *values)


# ---------------------------------------------------------------- maps and craters

def resource_files(res):
    d = os.path.join(ASSETS, 'battlemap', 'scene', 'resource', res)
    files = sorted(os.listdir(d))
    return [f for f in files if 'back' in f], [f for f in files if 'back' not in f]


def make_maps():
    bits = pack_bits(WIDTH, HEIGHT, GRID, lambda x, y: y >= HEIGHT - GROUND)
    data = ints(WIDTH, HEIGHT, WIDTH, HEIGHT, 0, 0, GRID, len(bits)) + bits
    for mid, res in sorted(MAPS.items()):
        backs, lands = resource_files(res)
        lines = ['canvas %d %d' % (WIDTH, HEIGHT), 'layer background']
        cols = WIDTH // BACK[0]
        for i, f in enumerate(backs):
            lines.append('sprite %s 0 %d %d' % (f, (i % cols) * BACK[0], (i // cols) * BACK[1]))
        lines.append('layer terrain')
        i = 0
        for top in range(HEIGHT - GROUND, HEIGHT, LAND[1]):
            for x in range(0, WIDTH, LAND[0]):
                lines.append('sprite %s 0 %d %d' % (lands[i % len(lands)], x, top))
                i += 1
        write('battlemap/scene/%d/map.map' % mid, '\n'.join(lines) + '\n')
        write('battlemap/scene/%d/data' % mid, data)


def make_craters():
    for cid, d in sorted(CRATERS.items()):
        r = d / 2.0
        bits = pack_bits(d, d, 1, lambda x, y: (x + 0.5 - r) ** 2 + (y + 0.5 - r) ** 2 <= r * r)
        write('battlemap/crater/%d/data' % cid, ints(d, d, 1, len(bits)) + bits)


# ---------------------------------------------------------------- animations

def size_of(name):
    """The placeholder size make_placeholders.py gives a texture name."""
    return make_placeholders.size_of(name)[0]


def frame_xml(path, res_dir, frames, dt=0.1):
    """A frame animation over texture names res_dir + f for f in frames."""
    imgs = []
    for f in frames:
        USED[res_dir + f] = path
        w, h = size_of(res_dir + f)
        imgs.append('<img src="f/%s.png" duration="%g" width="%d" height="%d"/>' % (f, dt, w, h))
    write(path, '<?xml version="1.0" encoding="utf-8"?>\n<action>\n<frames_identity duration="%g">\n'
          '<position scalex="1" scaley="1"/>\n%s\n</frames_identity>\n</action>\n'
          % (dt * len(frames), '\n'.join(imgs)))


def node_xml(path, layers, duration):
    """layers: (img src, w, h, cx, cy, [(time, dx, dy, degree, alpha)]), dx/dy from the feet, y up."""
    out = ['<?xml version="1.0" encoding="utf-8"?>', '<action>']
    for src, w, h, cx, cy, keys in layers:
        out.append('<anima duration="%g"><img src="%s" width="%d" height="%d"/>' % (duration, src, w, h))
        for t, dx, dy, deg, alpha in keys:
            out.append('<position time="%g" x="%g" y="%g" scalex="1" scaley="1" centerx="%g" '
                       'centery="%g" degree="%g" alpha="%g"/>' % (t, 400 + dx, 400 - dy, cx, cy, deg, alpha))
        out.append('</anima>')
    out.append('</action>')
    write(path, '\n'.join(out) + '\n')


# man parts, back to front: (key, x, y of the part's centre above the feet); 40 x 40 placeholders
MAN_PARTS = [('arm/A_R', -10, 48), ('weapon', 16, 44), ('leg/L_R', -7, 16), ('leg/L_L', 7, 16),
             ('wing/L', -18, 54), ('wing/R', -24, 58), ('body/B', 0, 44), ('head/H', 0, 76),
             ('glasses', 4, 78), ('arm/A_L', 10, 48)]
PART = 40
# action -> (duration, head suffix, motion, extra layer key or None)
MAN_ACTIONS = {
    'standby': (1.0, 'H', 'bob', None), 'special_standby': (1.0, 'H_ZHAYAN', 'bob', None),
    'activate': (1.0, 'H', 'bob', None), 'wink': (1.0, 'H_ZHAYAN', 'bob', None),
    'move': (0.4, 'H', 'walk', None), 'attack': (0.5, 'H', 'swing', None),
    'under_attack': (0.4, 'H_NU', 'shake', 'under/hit'),
    'special_under_attack': (0.6, 'H_NU', 'shake', 'under/hit'),
    'death': (1.0, 'H_NU', 'fade', 'death/grave'), 'excited': (0.6, 'H_XIAO', 'jump', None)}


def man_keys(part, motion, d):
    if motion == 'walk' and part.startswith('leg'):
        s = 1 if part.endswith('L_L') else -1
        return [(0, 0, 0, 20 * s, 1), (d / 2, 0, 0, -20 * s, 1), (d, 0, 0, 20 * s, 1)]
    if motion == 'swing' and part in ('weapon', 'arm/A_L'):
        return [(0, 0, 0, 0, 1), (d / 2, 0, 0, -30, 1), (d, 0, 0, 0, 1)]
    if motion == 'shake':
        return [(0, 0, 0, 0, 1), (d / 2, -4, 0, 0, 1), (d, 0, 0, 0, 1)]
    if motion == 'fade':
        return [(0, 0, 0, 0, 1), (d, 0, -6, 0, 0.3)]
    if motion == 'jump':
        return [(0, 0, 0, 0, 1), (d / 2, 0, 10, 0, 1), (d, 0, 0, 0, 1)]
    up = 0 if part.startswith('leg') else 2     # bob (and the body while walking)
    return [(0, 0, 0, 0, 1), (d / 2, 0, up, 0, 1), (d, 0, 0, 0, 1)]


def make_man(folder, actions):
    for action in actions:
        d, head, motion, extra = MAN_ACTIONS[action]
        layers = []
        for key, x, y in MAN_PARTS:
            key = 'head/' + head if key == 'head/H' else key
            keys = [(t, x + dx, y + dy, deg, a) for t, dx, dy, deg, a in man_keys(key, motion, d)]
            layers.append(('man/' + key, PART, PART, PART / 2, PART / 2, keys))
        if extra:
            USED['battlemap/man/resource/' + extra.split('/')[1]] = '%s/%s.xml' % (folder, action)
            alpha = [(0, 0, 60, 0, 0.2), (d, 0, 60, 0, 1)] if motion == 'fade' else \
                [(0, 18, 70, 0, 1), (d, 18, 74, 0, 0.2)]
            layers.append(('man/' + extra, PART, PART, PART / 2, PART / 2, alpha))
        node_xml('battlemap/%s/%s.xml' % (folder, action), layers, d)


def make_monster(mid, actions):
    motions = {'standby': [(0, 0, 0, 0, 1), (0.5, 0, 3, 0, 1), (1.0, 0, 0, 0, 1)],
               'move': [(0, 0, 0, -5, 1), (0.2, 0, 4, 5, 1), (0.4, 0, 0, -5, 1)],
               'attack': [(0, 0, 0, 0, 1), (0.25, 12, 0, -15, 1), (0.5, 0, 0, 0, 1)],
               'under_attack': [(0, 0, 0, 0, 1), (0.2, -6, 0, 10, 1), (0.4, 0, 0, 0, 1)],
               'death': [(0, 0, 0, 0, 1), (1.0, 0, 0, 90, 0.3)]}
    for action in actions:
        name = 'battlemap/monster/%d/%s' % (mid, action)
        USED[name] = 'monster %d' % mid
        w, h = size_of(name)
        keys = motions[action]
        node_xml('battlemap/monster/%d/xml/%s.xml' % (mid, action),
                 [('%d/%s.png' % (mid, action), w, h, w / 2, h, keys)], keys[-1][0])


def make_common(bullet):
    """battlemap/common/10<bullet>.xml: the bullet's three listed images side by side, spinning."""
    layers = []
    for i in range(3):
        name = '%d_%d' % (1000 + bullet, i + 1)
        USED['battlemap/common/man/' + name] = 'common'
        layers.append(('c/%s.png' % name, PART, PART, PART / 2, PART / 2,
                       [(0, (i - 1) * 12, 20, 0, 1), (0.3, (i - 1) * 12, 20, 180, 1),
                        (0.6, (i - 1) * 12, 20, 360, 1)]))
    node_xml('battlemap/common/%d.xml' % (1000 + bullet), layers, 0.6)


FACES = ['anger', 'arrogant', 'brokenheart', 'cry', 'depressed', 'disdain', 'handdown', 'handup',
         'risus', 'sigh', 'sweat', 'titter', 'tongue']


def make_animations():
    make_man('man', ['activate', 'attack', 'death', 'excited', 'move', 'special_standby',
                     'special_under_attack', 'standby', 'under_attack', 'wink'])
    make_man('showman', ['attack', 'special_standby', 'standby', 'wink'])
    make_monster(2102, ['attack', 'death', 'move', 'standby', 'under_attack'])
    make_common(13)
    make_common(17)
    frame_xml('battlemap/bullet/18.xml', 'battlemap/bullet/', ['18_%02d' % i for i in range(7)])
    for face in FACES:
        frame_xml('battlemap/face/%s.xml' % face, 'battlemap/face/', ['%s_1' % face, '%s_2' % face], 0.4)
    for n in (1, 2):
        frame_xml('battlemap/explode/%d.xml' % n, 'battlemap/explode/', ['boom%d_%d' % (n, i) for i in (1, 2, 3)])
    for base in ('ball', 'explode', 'light'):
        frame_xml('battlemap/effect/movement/%s.xml' % base, 'battlemap/effect/movement/',
                  ['%s_%d' % (base, i) for i in (1, 2, 3)])
    for base in ('explode', 'show_brother', 'smoke', 'summon'):
        frame_xml('battlemap/effect/boar/%s.xml' % base, 'battlemap/effect/boar/',
                  ['%s_%d' % (base, i) for i in (1, 2, 3)])


def make_particle():
    values = [('emitterType', 0), ('maxParticles', 30), ('angle', 270.0), ('angleVariance', 20.0),
              ('duration', -1.0), ('blendFuncSource', 770), ('blendFuncDestination', 1),
              ('startColorRed', 1.0), ('startColorGreen', 0.6), ('startColorBlue', 0.2),
              ('startColorAlpha', 1.0), ('startColorVarianceRed', 0.0),
              ('startColorVarianceGreen', 0.0), ('startColorVarianceBlue', 0.0),
              ('startColorVarianceAlpha', 0.0), ('finishColorRed', 0.4), ('finishColorGreen', 0.4),
              ('finishColorBlue', 0.4), ('finishColorAlpha', 0.0), ('finishColorVarianceRed', 0.0),
              ('finishColorVarianceGreen', 0.0), ('finishColorVarianceBlue', 0.0),
              ('finishColorVarianceAlpha', 0.0), ('startParticleSize', 16.0),
              ('startParticleSizeVariance', 4.0), ('finishParticleSize', 4.0),
              ('finishParticleSizeVariance', 0.0), ('sourcePositionx', 0.0),
              ('sourcePositiony', 0.0), ('sourcePositionVariancex', 2.0),
              ('sourcePositionVariancey', 2.0), ('rotationStart', 0.0),
              ('rotationStartVariance', 0.0), ('rotationEnd', 0.0), ('rotationEndVariance', 0.0),
              ('gravityx', 0.0), ('gravityy', 0.0), ('speed', 20.0), ('speedVariance', 5.0),
              ('radialAcceleration', 0.0), ('radialAccelVariance', 0.0),
              ('tangentialAcceleration', 0.0), ('tangentialAccelVariance', 0.0),
              ('particleLifespan', 0.5), ('particleLifespanVariance', 0.1)]
    lines = ['<?xml version="1.0" encoding="UTF-8"?>', '<plist version="1.0">', '<dict>']
    for k, v in values:
        tag = 'integer' if isinstance(v, int) else 'real'
        lines.append('<key>%s</key><%s>%s</%s>' % (k, tag, v, tag))
    lines += ['<key>textureFileName</key><string>particleTexture.png</string>', '</dict>', '</plist>']
    write('battlemap/particle/huojiandan_weiyan.particle', '\n'.join(lines) + '\n')


# ---------------------------------------------------------------- check

def provided(name):
    """True when an image file or an atlas frame under the name's directories gives the name."""
    if any(os.path.exists(os.path.join(ASSETS, name + ext)) for ext in ('.png', '.jpg')):
        return True
    d, rel = name.rsplit('/', 1)
    while True:
        full = os.path.join(ASSETS, d)
        for f in (os.listdir(full) if os.path.isdir(full) else []):
            if f.endswith(('.plist', '.json')):
                with open(os.path.join(full, f), encoding='utf-8') as fh:
                    if re.search(r'["<>]%s\.png["<]' % re.escape(rel), fh.read()):
                        return True
        if '/' not in d:
            return False
        d, up = d.rsplit('/', 1)
        rel = up + '/' + rel


def main():
    make_maps()
    make_craters()
    make_animations()
    make_particle()
    missing = [n for n in sorted(USED) if not provided(n)]
    for n in missing:
        print('no texture yet: %s (%s); add it to tools/textures/extra-names.txt and run '
              'make_placeholders.py' % (n, USED[n]))
    print('maps %d, craters %d, texture names %d, missing %d' % (len(MAPS), len(CRATERS), len(USED), len(missing)))


if __name__ == '__main__':
    sys.exit(main())
