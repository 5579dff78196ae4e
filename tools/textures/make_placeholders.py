#!/usr/bin/python3
"""Writes placeholder texture assets under src/main/assets.

Every path in TextureGroups.COVER/MAIN/VS/BATTLE_TEXTURES and DefaultTextures.value gets a file
the program's parsers accept, and every texture name the code looks up gets a frame or image:

- a .png/.jpg path: one small solid image (its texture name is the path cut at the first '.');
- a .json path: a TexturePacker "JSON Hash" atlas plus its page PNG (same base name, same
  directory); a frame's texture name is <json dir>/<frame name minus extension>;
- a .plist path: an XML plist atlas (frames{name:{x,y,width,height,offsetX,offsetY,
  originalWidth,originalHeight}}, metadata{size "{w,h}", textureFileName}) plus its page PNG;
- fonts/texturefont/<font>.png used by FAGraphics.createFonts: one row of equal cells, one glyph
  each, cell count as createFonts cuts it.

Names come from string literals in src/main/java ("ui/...", "battlemap/..."), from
tools/textures/extra-names.txt (names the code builds by concatenation) and from
tools/textures/config-names.txt when it exists (icon names the config rows reference). A name
that is neither a standalone image nor under a directory holding an atlas of the lists cannot be
resolved without new list entries; those are printed at the end.

Each placeholder is one solid rectangle with a short word from its name. A control's states get
clearly different colours: _a/_n normal blue, _b/_p pressed orange, _c third state green,
_d/disabled grey, _f/_hl/highlight yellow, on green, off red; other things get a colour from their
name, darker for backgrounds.

Needs Debian's python3-pil (apt-get install python3-pil); run: /usr/bin/python3 <this file>.
Output is deterministic: running it again rewrites the same files.
"""
import colorsys
import hashlib
import json
import os
import re
import sys

from PIL import Image, ImageDraw, ImageFont

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.normpath(os.path.join(HERE, '..', '..'))
JAVA = os.path.join(ROOT, 'src', 'main', 'java')
PKG = os.path.join(JAVA, 'com', 'calvitor', 'fa')
ASSETS = os.path.join(ROOT, 'src', 'main', 'assets')
PAGE_MAX = 2048
PAD = 2
FONT = ImageFont.load_default()


# ---------------------------------------------------------------- reading the code

def java_text(path):
    with open(path, encoding='utf-8', errors='replace') as f:
        text = f.read()
    # drop comments (no texture name literal holds "//" or "/*")
    text = re.sub(r'/\*.*?\*/', lambda m: '\n' * m.group(0).count('\n'), text, flags=re.S)
    return re.sub(r'//[^\n]*', '', text)


def list_paths():
    """Every path of the four TextureGroups lists and DefaultTextures.value, in parse order."""
    paths = []
    for name in ('TextureGroups.java', 'DefaultTextures.java'):
        paths += re.findall(r'"([^"]+)"', java_text(os.path.join(PKG, name)))
    seen, out = set(), []
    for p in paths:
        if p not in seen:
            seen.add(p)
            out.append(p)
    return out


def code_names(list_dirs):
    """Texture-name literals in src/main/java, e.g. "ui/main/edit_2_a"."""
    names = {}
    for root, _, files in os.walk(JAVA):
        for fn in sorted(files):
            if not fn.endswith('.java') or fn in ('TextureGroups.java', 'DefaultTextures.java'):
                continue
            path = os.path.join(root, fn)
            for i, line in enumerate(java_text(path).split('\n'), 1):
                if 'FileHandle(' in line:      # a data file, e.g. ui/pvemap/pvemap
                    continue
                for lit in re.findall(r'"((?:ui|battlemap)/[^"]*)"', line):
                    if lit.endswith(('/', '_')) or re.search(r'\.[A-Za-z]+$', lit):
                        continue               # a prefix to build on, or a file path
                    if lit in list_dirs:       # a directory, e.g. battlemap/bullet
                        continue
                    names.setdefault(lit, '%s:%d' % (os.path.relpath(path, JAVA), i))
    return names


def listed_names(fn):
    """Names in a hand-written file, one a line; '#' starts a comment."""
    path = os.path.join(HERE, fn)
    out = {}
    if os.path.exists(path):
        with open(path, encoding='utf-8') as f:
            for line in f:
                name = line.split('#', 1)[0].strip()
                if name:
                    out.setdefault(name, fn)
    return out


def font_cells():
    """fonts/texturefont name -> (characters, cell count) as FAGraphics.createFonts cuts them."""
    text = java_text(os.path.join(PKG, 'FAGraphics.java'))
    out = {}
    for name, chars, cols in re.findall(
            r'new BitmapFont\(HUB\.textureManager\.getTextureByName\("([^"]+)"\),\s*"([^"]*)",'
            r'\s*([0-9+\- ]+),', text):
        out[name] = (chars, int(eval(cols, {'__builtins__': {}})))
    return out


# ---------------------------------------------------------------- sizes and colours

def label_names():
    """Names of word images drawn over a button (the text arguments of TextBgButton,
    TextBgTabButton and TwoTextBgButton): name -> True for a disabled-state word."""
    out = {}
    for root, _, files in os.walk(JAVA):
        for fn in files:
            if not fn.endswith('.java'):
                continue
            text = java_text(os.path.join(root, fn))
            for cls, args in re.findall(
                    r'new (TextBgButton|TextBgTabButton|TwoTextBgButton)\(([^;]*?)\)\s*;', text):
                lits = re.findall(r'"([^"]+)"', args)
                if cls == 'TwoTextBgButton' and len(lits) == 5:
                    out[lits[3]] = False
                    out[lits[4]] = True
                elif len(lits) in (3, 4) and cls != 'TwoTextBgButton':
                    out[lits[-1]] = False
    return out


LABELS = {}            # filled by main()
JPGS = set()           # names of the listed .jpg images, filled by main()

# a control's state, read from the name's last part
STATES = [(r'_(a|n)$', 'normal'), (r'_(b|p)$', 'pressed'), (r'_c$', 'third'),
          (r'(_d|_disabled?|_?not)$', 'disabled'), (r'(_f|_hl|_?highlight)$', 'focus'),
          (r'(_on|\dok)$', 'on'), (r'_off$', 'off')]
STATE_RGB = {'normal': (52, 101, 196), 'pressed': (232, 128, 24), 'third': (46, 160, 67),
             'disabled': (128, 128, 128), 'focus': (240, 210, 40), 'on': (40, 170, 60),
             'off': (200, 50, 50)}

# (pattern on the texture name, (w, h), kind): the first match wins
SIZES = [
    (r'^fonts/', (64, 32), 'thing'),
    (r'^ui/(equipment|weapon)/icon/|^ui/main/\d+(none)?$', (64, 64), 'icon'),
    (r'^battlemap/(man|showman)/resource/|^battlemap/common/', (40, 40), 'thing'),
    (r'^battlemap/bullet/', (24, 24), 'thing'),
    (r'^battlemap/crater/', (64, 48), 'thing'),
    (r'^battlemap/(marker|particle)/', (24, 24), 'thing'),
    (r'^battlemap/plane/', (64, 40), 'thing'),
    (r'^battlemap/scene/resource/.*back', (512, 480), 'bg'),
    (r'^battlemap/scene/resource/', (256, 128), 'thing'),
    (r'^battlemap/', (96, 96), 'thing'),
    (r'/bg\d?$', (800, 480), 'bg'),
    (r'ui_bg$', (800, 80), 'bg'),
    (r'_bg_(top|bottom|up|title)$', (200, 40), 'bg'),
    (r'_bg_(left|right|middle)$', (40, 200), 'bg'),
    (r'/loading_[ab]$', (64, 64), 'icon'),
    (r'cover_loading_a$', (32, 16), 'bar'),
    (r'(line|slide_|loading_bg|cover_loading|blood|progress)', (240, 16), 'bar'),
    (r'personal_right_bg$', (456, 330), 'bg'),   # the package's and smithy's list panel
    (r'personal_(left|right)_(\d|[a-z]+)$', (80, 80), 'bg'),
    (r'flee_frame_[ab]$', (120, 48), 'button'),   # the Yes/No/OK buttons of 400-wide dialogs
    (r'chat_b_bg$', (410, 400), 'bg'),   # room chat: tabs, input, 5 phrases over the UI bar
    (r'(frame|panel|_bg|bg_)', (300, 180), 'bg'),
    (r'(light|shadow|effect|water_|flag_|bird_|windfg|windmill)', (96, 96), 'thing'),
    (r'(icon|head|skill|potion|pow|combo|bash|shotgun|aircraft|star|point|coin|crystal|'
     r'male|reward|discount|lock|prop_|/\d+$|/[a-z]$)', (64, 64), 'icon'),
]


def size_of(name):
    if name in LABELS:
        w = FONT.getbbox(word_of(name))[2] * 2 + 16
        return (max(48, min(w, 112)), 24), 'label'
    if name in JPGS and name.startswith('ui/'):
        return (800, 480), 'bg'
    for pat, wh, kind in SIZES:
        if re.search(pat, name):
            return wh, kind
    if state_of(name)[0] or re.search(r'(button|tab|close|ok|back|cancel|add|search|go)', name):
        return (120, 48), 'button'
    return (96, 48), 'thing'


def state_of(name):
    """(state or None, the name's last part without its state suffix)"""
    base = name.rsplit('/', 1)[-1]
    for pat, state in STATES:
        m = re.search(pat, base)
        if m and m.start() > 0:
            return state, base[:m.start()] + base[m.end():]
    return None, base


def colour_of(name, kind):
    if kind == 'label':
        return (200, 200, 200) if LABELS[name] else (255, 244, 190)
    state, base = state_of(name)
    if state:
        return STATE_RGB[state]
    h = int(hashlib.md5(base.encode()).hexdigest()[:6], 16)
    light, sat = {'bg': (0.30, 0.35), 'bar': (0.50, 0.70)}.get(kind, (0.55, 0.55))
    r, g, b = colorsys.hls_to_rgb((h % 360) / 360.0, light, sat)
    return int(r * 255), int(g * 255), int(b * 255)


def word_of(name):
    if name in LABELS:     # e.g. room_cancelf -> cancel, pass_af -> pass
        tokens = [t for t in name.rsplit('/', 1)[-1].split('_') if len(t) > 2]
        word = tokens[-1] if tokens else name.rsplit('/', 1)[-1]
        return word[:-1] if LABELS[name] and word.endswith('f') else word
    return state_of(name)[1] or name.rsplit('/', 1)[-1]


# ---------------------------------------------------------------- drawing

def text_size(s):
    box = FONT.getbbox(s)
    return box[2] - box[0], box[3] - box[1]


def draw_word(img, box, word, rgb):
    """Draws word, scaled by the largest whole factor that fits, centred in box."""
    x0, y0, w, h = box
    tokens = word.split('_')
    candidates = [word] + ['_'.join(tokens[i:]) for i in range(1, len(tokens))]
    for cand in candidates:
        tw, th = text_size(cand)
        if tw + 2 <= w and th + 2 <= h:
            break
    else:
        cand = tokens[-1]
        while cand and text_size(cand)[0] + 2 > w:
            cand = cand[:-1]
        if not cand or text_size(cand)[1] + 2 > h:
            return
    tw, th = text_size(cand)
    scale = max(1, min(4, (w - 4) // max(tw, 1), (h - 4) // max(th, 1)))
    lum = 0.299 * rgb[0] + 0.587 * rgb[1] + 0.114 * rgb[2]
    ink = (0, 0, 0, 255) if lum > 140 else (255, 255, 255, 255)
    small = Image.new('RGBA', (tw + 2, th + 2), (0, 0, 0, 0))
    left, top = FONT.getbbox(cand)[:2]
    ImageDraw.Draw(small).text((1 - left, 1 - top), cand, font=FONT, fill=ink)
    big = small.resize(((tw + 2) * scale, (th + 2) * scale), Image.NEAREST)
    img.alpha_composite(big, (x0 + (w - big.width) // 2, y0 + (h - big.height) // 2))


def draw_frame(img, box, name, kind):
    x, y, w, h = box
    rgb = colour_of(name, kind)
    ImageDraw.Draw(img).rectangle([x, y, x + w - 1, y + h - 1], fill=rgb + (255,))
    draw_word(img, box, word_of(name), rgb)


def save(img, path):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    if path.lower().endswith('.jpg'):
        img.convert('RGB').save(path, 'JPEG', quality=80)
    else:
        img.quantize(colors=64, method=Image.FASTOCTREE).save(path, 'PNG', optimize=True)


def solid_image(path, name):
    (w, h), kind = size_of(name)
    img = Image.new('RGBA', (w, h), (0, 0, 0, 0))
    draw_frame(img, (0, 0, w, h), name, kind)
    save(img, path)


def font_image(path, name, chars, cols):
    """One row of cols equal cells; glyph i of chars in cell i, on a transparent ground."""
    cw, ch = 20, 28
    img = Image.new('RGBA', (cw * cols, ch), (0, 0, 0, 0))
    rgb = colour_of(name + '#font', 'thing')
    draw = ImageDraw.Draw(img)
    for i, c in enumerate(chars[:cols]):
        tw, th = text_size(c)
        small = Image.new('RGBA', (tw + 2, th + 2), (0, 0, 0, 0))
        left, top = FONT.getbbox(c)[:2]
        d = ImageDraw.Draw(small)
        d.text((2 - left, 2 - top), c, font=FONT, fill=(0, 0, 0, 255))     # shadow
        d.text((1 - left, 1 - top), c, font=FONT, fill=rgb + (255,))
        big = small.resize((small.width * 2, small.height * 2), Image.NEAREST)
        img.alpha_composite(big, (i * cw + (cw - big.width) // 2, (ch - big.height) // 2))
    del draw
    save(img, path)


def next_pot(n):
    p = 1
    while p < n:
        p *= 2
    return p


def pack(sizes):
    """Shelf packing of (w, h) sizes, tallest first; returns positions and the POT page size."""
    order = sorted(range(len(sizes)), key=lambda i: (-sizes[i][1], -sizes[i][0]))
    width = 256
    while True:
        x = y = shelf = 0
        pos = [None] * len(sizes)
        for i in order:
            w, h = sizes[i]
            if x + w + PAD > width:
                x, y, shelf = 0, y + shelf, 0
            pos[i] = (x, y)
            x += w + PAD
            shelf = max(shelf, h + PAD)
        height = y + shelf
        if height <= width or width >= PAGE_MAX:
            break
        width *= 2
    if height > PAGE_MAX or max(w for w, _ in sizes) > width:
        raise SystemExit('atlas page too large: %d x %d' % (width, height))
    return pos, width, next_pot(height)


def write_atlas(path, frames):
    """frames: list of (frame name without extension, texture name); writes atlas and page."""
    base = os.path.splitext(os.path.basename(path))[0]
    image_name = base + '.png'
    sizes, kinds = [], []
    for _, tex in frames:
        wh, kind = size_of(tex)
        sizes.append(wh)
        kinds.append(kind)
    pos, pw, ph = pack(sizes)
    page = Image.new('RGBA', (pw, ph), (0, 0, 0, 0))
    for (fname, tex), (x, y), (w, h), kind in zip(frames, pos, sizes, kinds):
        draw_frame(page, (x, y, w, h), tex, kind)
    full = os.path.join(ASSETS, path)
    save(page, os.path.join(os.path.dirname(full), image_name))
    if path.endswith('.json'):
        out = {}
        for (fname, _), (x, y), (w, h) in zip(frames, pos, sizes):
            out[fname + '.png'] = {
                'frame': {'x': x, 'y': y, 'w': w, 'h': h}, 'rotated': False, 'trimmed': False,
                'spriteSourceSize': {'x': 0, 'y': 0, 'w': w, 'h': h},
                'sourceSize': {'w': w, 'h': h}}
        doc = {'frames': out, 'meta': {'image': image_name, 'format': 'RGBA8888',
                                       'size': {'w': pw, 'h': ph}, 'scale': '1'}}
        text = '{"frames": {\n' + ',\n'.join(
            json.dumps(k) + ': ' + json.dumps(v) for k, v in out.items()) + \
            '\n},\n"meta": ' + json.dumps(doc['meta']) + '}\n'
    else:
        lines = ['<?xml version="1.0" encoding="UTF-8"?>', '<plist version="1.0">', '<dict>',
                 '<key>frames</key>', '<dict>']
        for (fname, _), (x, y), (w, h) in zip(frames, pos, sizes):
            vals = [('x', x), ('y', y), ('width', w), ('height', h), ('offsetX', 0),
                    ('offsetY', 0), ('originalWidth', w), ('originalHeight', h)]
            lines.append('<key>%s.png</key><dict>%s</dict>' % (fname, ''.join(
                '<key>%s</key><integer>%d</integer>' % kv for kv in vals)))
        lines += ['</dict>', '<key>metadata</key>', '<dict>',
                  '<key>size</key><string>{%d,%d}</string>' % (pw, ph),
                  '<key>textureFileName</key><string>%s</string>' % image_name,
                  '</dict>', '</dict>', '</plist>']
        text = '\n'.join(lines) + '\n'
    with open(full, 'w', encoding='utf-8') as f:
        f.write(text)


# ---------------------------------------------------------------- main

def main():
    paths = list_paths()
    list_dirs = set()
    for p in paths:
        parts = p.split('/')
        for i in range(1, len(parts)):
            list_dirs.add('/'.join(parts[:i]))
    simple = {}                                    # texture name -> path
    atlases = {}                                   # dir -> [atlas paths]
    for p in paths:
        if p.endswith(('.json', '.plist')):
            atlases.setdefault(p.rsplit('/', 1)[0], []).append(p)
        else:
            simple.setdefault(p.split('.', 1)[0], p)
            if p.endswith('.jpg'):
                JPGS.add(p.split('.', 1)[0])

    names = dict(code_names(list_dirs))
    for fn in ('extra-names.txt', 'config-names.txt'):
        for n, src in listed_names(fn).items():
            names.setdefault(n, src)

    fonts = font_cells()
    LABELS.update(label_names())
    frames = {a: [] for d in atlases for a in atlases[d]}
    area = {a: 0 for a in frames}
    unresolved = []
    for name in sorted(names):
        if name in simple:
            continue
        d = name.rsplit('/', 1)[0]
        rel = name.rsplit('/', 1)[1]
        # nearest directory above the name that holds an atlas; the frame name keeps the rest
        while d not in atlases and '/' in d:
            rel = d.rsplit('/', 1)[1] + '/' + rel
            d = d.rsplit('/', 1)[0]
        if d not in atlases:
            unresolved.append(name)
            continue
        target = min(atlases[d], key=lambda a: (area[a], atlases[d].index(a)))
        (w, h), _ = size_of(name)
        frames[target].append((rel, name))
        area[target] += w * h

    for p in paths:
        full = os.path.join(ASSETS, p)
        if p.endswith(('.json', '.plist')):
            fr = frames[p]
            if not fr:     # an atlas no looked-up name falls in: one frame named after it
                base = os.path.splitext(os.path.basename(p))[0]
                fr.append((base, p.rsplit('/', 1)[0] + '/' + base))
            write_atlas(p, fr)
        elif p.split('.', 1)[0] in fonts:
            chars, cols = fonts[p.split('.', 1)[0]]
            font_image(full, p.split('.', 1)[0], chars, cols)
        else:
            solid_image(full, p.split('.', 1)[0])

    # names.txt: every looked-up name and where it comes from, for the resolve check
    with open(os.path.join(HERE, 'names.txt'), 'w', encoding='utf-8') as f:
        f.write('# generated by make_placeholders.py: texture name, then where it comes from\n')
        for n in sorted(names):
            if n not in unresolved:
                f.write('%s %s\n' % (n, names[n]))
        for n in fonts:
            f.write('%s FAGraphics.java\n' % n)
    in_atlas = sum(1 for v in frames.values() for _, tex in v if tex in names)
    print('paths %d: %d images, %d atlases (%d frames); %d bitmap fonts' % (
        len(paths), len(paths) - len(frames), len(frames),
        sum(len(v) for v in frames.values()), len(fonts)))
    print('names %d: %d standalone images, %d atlas frames, %d unresolved' % (
        len(names), sum(1 for n in names if n in simple), in_atlas, len(unresolved)))
    for n in unresolved:
        print('unresolved: %s (%s): no listed image or atlas under its directory' % (n, names[n]))


if __name__ == '__main__':
    sys.exit(main())
