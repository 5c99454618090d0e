#!/usr/bin/env python3
"""Fills the resource gaps of the sources in the build: every R.<type>.<name> that the compiled
sources name and no resource folder (src/main/res, the AARs') defines gets its plainest working
form: strings from their names (with %1$s, %2$s... for the arguments the code formats them
with), ids, colours and dimensions, one-shape placeholder drawables
(a small solid PNG; one that a tapped view shows carries that view's word, drawn with Pillow), and layouts
holding just the views their classes look up, at a phone's size (a tapped view shows a word, lists and
pagers take the room the other views leave, an action bar's views stand in a row). Hand-written
resources are never touched; files it wrote are listed in build/tools/generated.txt and are
rewritten on the next run. It also pins the numeric ids the code holds (build/tools/pinned.txt:
'hexid type name') in src/main/res/values/public.xml.
Usage: build/tools/resgaps.py   (from anywhere; reads build/excludes.txt)"""
import os, re, glob, struct, zlib, hashlib, collections
HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.normpath(os.path.join(HERE, '..', '..'))
JAVA = os.path.join(ROOT, 'src', 'main', 'java')
RES = os.path.join(ROOT, 'src', 'main', 'res')
GEN_LIST = os.path.join(HERE, 'generated.txt')
VALUE_TYPES = {'string', 'color', 'dimen', 'id', 'integer', 'bool', 'array', 'style', 'attr', 'plurals'}
REF = re.compile(r'(?<![\w.])(?:[a-z_][\w]*\.)*R\.(\w+)\.(\w+)')
ANDROID_REF = re.compile(r'android\.R\.\w+\.\w+')

def sources():
    inc = {l.strip() for l in open(os.path.join(ROOT, 'build', 'included.txt')) if l.strip()}
    out = []
    for f in glob.glob(JAVA + '/**/*.java', recursive=True):
        if os.path.relpath(f, JAVA) in inc:
            out.append(f)
    out += [f for f in glob.glob(os.path.join(ROOT, 'stubs') + '/**/*.java', recursive=True) if os.path.relpath(f, os.path.join(ROOT, 'stubs')) in inc]
    return out

def defined(skip, aars=True, plus_ids=True):
    have = collections.defaultdict(set)
    for f in glob.glob(RES + '/values*/*.xml'):
        if f in skip: continue
        s = open(f, encoding='utf-8').read()
        for tag, name in re.findall(r'<(string-array|integer-array|string|color|dimen|item|integer|bool|array|style|attr|plurals|declare-styleable)\b[^>]*\bname="([^"]+)"', s):
            if tag == 'item':
                m = re.search(r'<item\b[^>]*name="%s"[^>]*type="(\w+)"' % re.escape(name), s)
                tag = m.group(1) if m else 'id'
            tag = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable'}.get(tag, tag)
            have[tag].add(name.replace('.', '_'))
        for st, body in re.findall(r'<declare-styleable\s+name="([^"]+)"\s*>(.*?)</declare-styleable>', s, re.S):
            for a in re.findall(r'<attr\s+name="([^"]+)"', body):
                have['styleable'].add(st + '_' + a.replace('android:', 'android_'))
                if not a.startswith('android:'): have['attr'].add(a)
        if plus_ids:
            for a in re.findall(r'@\+id/(\w+)', s): have['id'].add(a)
    for d in glob.glob(RES + '/*/'):
        typ = os.path.basename(d.rstrip('/')).split('-')[0]
        if typ == 'values': continue
        for f in os.listdir(d):
            p = os.path.join(d, f)
            if p in skip: continue
            have[typ].add(f.split('.')[0])
            if f.endswith('.xml') and plus_ids:
                for a in re.findall(r'@\+id/(\w+)', open(p, encoding='utf-8').read()): have['id'].add(a)
    for t in glob.glob(os.path.join(ROOT, 'build', 'aar', 'target', 'aar', '*', 'R.txt')) if aars else []:
        for line in open(t):
            p = line.split()
            if len(p) >= 3: have[p[1]].add(p[2])
    return have

def humanize(name):
    w = re.sub(r'([a-z])([A-Z])', r'\1 \2', name).replace('_', ' ').strip().lower()
    return (w[:1].upper() + w[1:]) if w else name

def call_args(s, i):
    """The top-level arguments of the call whose '(' is at s[i]."""
    depth, cur, out, q, j = 0, '', [], None, i
    while j < len(s):
        c = s[j]
        if q:
            if c == '\\': cur += s[j:j + 2]; j += 2; continue
            if c == q: q = None
        elif c in '"\'': q = c
        elif c in '([{':
            depth += 1
            if depth == 1: j += 1; continue
        elif c in ')]}':
            depth -= 1
            if depth == 0: return [a.strip() for a in out + [cur] if a.strip()]
        elif c == ',' and depth == 1: out.append(cur); cur = ''; j += 1; continue
        cur += c; j += 1
    return []

STRING_ID = re.compile(r'^(?:[\w.]*\bR\.string\.(\w+)|(213[01]\d{6}))$')
def format_args(files, pinned):
    """How many arguments the code formats each string with: getString(id, args...) and
    String.format([Locale,] getString(id) or a variable set from it, args...); numeric ids by their pins."""
    names = {i: n for i, t, n in pinned if t == 'string'}
    def key(a):
        m = STRING_ID.match(a)
        return m and (m.group(1) or names.get(int(m.group(2))))
    out = collections.defaultdict(int)
    for f in files:
        s = open(f, encoding='utf-8').read()
        var = [(v.start(), v.group(1), v.group(2)) for v in re.finditer(r'\b(\w+)\s*=\s*[\w.()]*get(?:Resource)?String(?:ById)?\s*\(\s*([\w.]+)\s*\)', s)]
        for m in re.finditer(r'\b(getString|String\s*\.\s*format)\s*(?=\()', s):
            a = call_args(s, m.end())
            if m.group(1) != 'getString':
                if a and a[0].startswith('Locale'): a = a[1:]
                g = re.match(r'^[\w.()\s]*?get(?:Resource)?String(?:ById)?\s*\(([\w.\s]+)\)$', a[0]) if a else None
                a = [g.group(1).strip() if g else ([x for p, v, x in var if v == a[0] and p < m.start()] or [''])[-1]] + a[1:] if a else a
            k = len(a) > 1 and key(a[0])
            if k: out[k] = max(out[k], len(a) - 1)
    return out

PALETTE = ['#1E88E5', '#43A047', '#E53935', '#FB8C00', '#8E24AA', '#00897B', '#F4511E', '#3949AB', '#C0CA33', '#6D4C41']
def colour(name):
    n = name.lower()
    for k, v in [('transparent', '#00000000'), ('white', '#FFFFFF'), ('black', '#000000'), ('red', '#E53935'),
                 ('green', '#43A047'), ('blue', '#1E88E5'), ('gray', '#9E9E9E'), ('grey', '#9E9E9E'), ('orange', '#FB8C00'),
                 ('yellow', '#FDD835'), ('pink', '#EC407A'), ('purple', '#8E24AA'), ('text', '#333333'), ('bg', '#F5F5F5'),
                 ('background', '#F5F5F5'), ('line', '#DDDDDD'), ('divider', '#DDDDDD')]:
        if k in n: return v
    return PALETTE[int(hashlib.md5(name.encode()).hexdigest(), 16) % len(PALETTE)]

def dimen(name):
    m = re.findall(r'(\d+(?:_\d+)?)', name)
    v = m[-1].replace('_', '.') if m else None
    unit = 'sp' if re.search(r'text|font|sp\b|_sp|size', name.lower()) and 'icon' not in name.lower() else 'dp'
    if v is None or float(v) > 400: v = '14' if unit == 'sp' else '8'
    return v + unit

def png(path, name, text=None):
    c = colour(name).lstrip('#')
    if len(c) == 8: c = c[2:]
    r, g, b = (int(c[i:i + 2], 16) for i in (0, 2, 4))
    w = h = 24
    raw = b''.join(b'\x00' + bytes([r, g, b]) * w for _ in range(h))
    if text:
        # the word of the tapped view, in black or white, whichever reads better on the colour
        from PIL import Image, ImageDraw, ImageFont
        font = ImageFont.truetype('DejaVuSans-Bold.ttf', 13)
        w = max(w, int(font.getlength(text)) + 8)
        img = Image.new('RGB', (w, h), (r, g, b))
        ImageDraw.Draw(img).text((w / 2, h / 2), text, font=font, anchor='mm',
                                 fill=(0, 0, 0) if r * 299 + g * 587 + b * 114 > 128000 else (255, 255, 255))
        raw = b''.join(b'\x00' + img.tobytes()[y * w * 3:(y + 1) * w * 3] for y in range(h))
    def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)

def wav(path, index):
    # a quarter second of plain tone, 8 kHz mono 16 bit, its pitch stepping with the prompt's index (400, 425, ... Hz)
    import math
    n, rate, freq = 2000, 8000, 400 + 25 * index
    fade = lambda i: min(1.0, i / 200.0, (n - i) / 200.0)
    pcm = b''.join(struct.pack('<h', int(8000 * fade(i) * math.sin(2 * math.pi * freq * i / rate))) for i in range(n))
    data = b'RIFF' + struct.pack('<I', 36 + n * 2) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, rate, rate * 2, 2, 16) + b'data' + struct.pack('<I', n * 2) + pcm
    open(path, 'wb').write(data)

ABSTRACT = {'ViewGroup': 'FrameLayout', 'AdapterView': 'ListView', 'AbsListView': 'ListView', 'CompoundButton': 'CheckBox',
            'AbsSeekBar': 'SeekBar', 'ViewAnimator': 'ViewFlipper', 'AbsSpinner': 'Spinner'}
SIMPLE_OK = re.compile(r'^(android\.(widget|webkit|view)\.)')

def view_tag(typ, src):
    typ = typ.split('<')[0]
    if '.' in typ and not typ.startswith('android.'):
        return typ
    simple = typ.split('.')[-1]
    if simple in ABSTRACT: return ABSTRACT[simple]
    m = re.search(r'^import\s+([\w.]+\.%s)\s*;' % re.escape(simple), src, re.M)
    if m:
        fq = m.group(1)
        if SIMPLE_OK.match(fq): return simple
        return fq
    import_star = re.findall(r'^import\s+([\w.]+)\.\*\s*;', src, re.M)
    pkg = re.search(r'^package\s+([\w.]+)', src, re.M)
    if pkg and os.path.exists(os.path.join(JAVA, pkg.group(1).replace('.', '/'), simple + '.java')):
        return pkg.group(1) + '.' + simple
    return simple

LOOKUP = re.compile(r'\(\s*([A-Z][\w.]*(?:<[^>()]*>)?)\s*\)\s*(?:[\w.()\[\]\s]*\.)?(?:findViewById|findView|getView|\$)\(\s*R\.id\.(\w+)\s*\)')
PLAIN = re.compile(r'(?:findViewById|findView)\(\s*R\.id\.(\w+)\s*\)')
INJECT = re.compile(r'@(?:ViewInject|ViewId|InjectView|BindView)\(\s*(?:value\s*=\s*)?R\.id\.(\w+)\s*\)\s*(?:(?:private|public|protected|static|final)\s+)*([A-Z][\w.<>]*)\s+\w+')

TEXTY = re.compile(r'(^|\.)(\w*TextView|Button|CheckBox|RadioButton|ToggleButton|Switch|View)$')
ROWS = re.compile(r'(^|\.)(LinearLayout|RelativeLayout|FrameLayout)$')
PICTURE = re.compile(r'(^|\.)(\w*ImageView|ImageButton)$')
FILLED = re.compile(r'(^|\.)(\w*(ListView|GridView|RecyclerView|ViewPager|WebView))$')

def calls(i, srcs, method):
    """Whether the users call method (e.g. setOnClickListener) on the view of id i, found directly,
    through a field or local it was assigned to, or as a case of an onClick switch."""
    for s in srcs:
        if re.search(r'R\.id\.%s\s*\)\s*\)?\s*\.%s\(' % (i, method), s): return True
        if method == 'setOnClickListener' and re.search(r'case\s+R\.id\.%s\s*:|==\s*R\.id\.%s\b' % (i, i), s): return True
        for v in re.findall(r'(\w+)\s*=\s*(?:\([\w.<>]+\)\s*)?[\w.()\s]*?(?:findViewById|findView|\$)\(\s*R\.id\.%s\s*\)' % i, s) + \
                re.findall(r'@(?:ViewInject|ViewId|InjectView|BindView)\(\s*(?:value\s*=\s*)?R\.id\.%s\s*\)\s*(?:(?:private|public|protected|static|final)\s+)*[\w.<>]+\s+(\w+)' % i, s):
            if re.search(r'\b%s\s*\.\s*%s\(' % (v, method), s) or method == 'setOnClickListener' and re.search(r'\bclicks\(\s*%s\s*\)' % v, s): return True
    return False

VIEW_WORDS = {'tv', 'txt', 'btn', 'bt', 'button', 'ib', 'ibtn', 'iv', 'll', 'rl', 'layout', 'linearlayout', 'id', 'view', 'value', 'cb'}
PICTURE_WORDS = VIEW_WORDS | {'ic', 'icon', 'ico', 'img', 'image', 'bnt', 'selector', 'select', 'selectable', 'nor', 'normal', 'press',
                              'pressed', 'bg', 'actionbar', 'action', 'bar', 'ab', 'abc', 'acb', 'titlebar', 'nav', 'navi', 'common',
                              'public', 'cloud', 'mcloud', 'white', 'wihte', 'dark', 'style', 'xxxhdpi', 'n', 'x'}

def word(i, strings, kinds=VIEW_WORDS):
    """The word a tapped view shows: the string named as its id (less a tv_/btn_ prefix), else the words of its id
    that are not view kinds (ll_record: Record); a picture's word from its name (cloud_ic_save: Save)."""
    for n in (i, re.sub(r'^(tv|txt|text|btn|bt|button|ib|ibtn|iv|ll|rl|layout)_?(?=[a-zA-Z])', '', i)):
        if n in strings: return '@string/' + n
    # (a picture's name less its run-together words and bare numbers: a2_7_wcg_return, Wcg return)
    words = [w for w in humanize(i).lower().split() if w not in kinds and (kinds is VIEW_WORDS or len(w) <= 12 and not w.isdigit())] or humanize(i).lower().split()
    w = ' '.join(words)
    return (w[:1].upper() + w[1:]).replace("'", "\\'")

def layout_xml(name, users, strings=()):
    views = collections.OrderedDict()
    srcs = [open(f, encoding='utf-8').read() for f in users]
    for s in srcs:
        for t, i in LOOKUP.findall(s): views.setdefault(i, view_tag(t, s))
        for i, t in INJECT.findall(s): views.setdefault(i, view_tag(t, s))
    for s in srcs:
        for i in PLAIN.findall(s): views.setdefault(i, 'View')
    lines = ['<?xml version="1.0" encoding="utf-8"?>',
             '<!-- placeholder layout (build/tools/resgaps.py): just the views that %s look up -->' % ', '.join(sorted(os.path.basename(u)[:-5] for u in users)),
             '<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"']
    # an action bar (the users hand it to setCustomView) holds its views in a row in the bar's light text, else they stand one under another
    # (those they look up elsewhere hidden in it, where they name the ones they look up in it)
    # (a variable counts where it is handed on before it is set again: a page view may reuse the name)
    def handed(s, v):
        for m in re.finditer(r'\b%s\s*=\s*[\w.()]*inflate\(\s*R\.layout\.%s\b' % (v, name), s):
            again = re.search(r'\b%s\s*=[^=]' % v, s[m.end():])
            if re.search(r'setCustomView\(\s*%s\b' % v, s[m.end():m.end() + again.start()] if again else s[m.end():]): return True
    bars = [(s, v) for s in srcs for v in ['R.layout.' + name] + re.findall(r'(\w+)\s*=\s*[\w.()]*inflate\(\s*R\.layout\.%s\b' % name, s)
            if (re.search(r'setCustomView\(\s*%s\b' % re.escape(v), s) if v.startswith('R.') else handed(s, v))]
    bar = bool(bars)
    own = {i for s, v in bars for i in re.findall(r'\b%s\s*\.\s*(?:findViewById|findView)\(\s*R\.id\.(\w+)' % re.escape(v), s)}
    # views the users look up only in an action bar of theirs stand hidden in their other layouts
    # (a look-up after the variable is set counts by that setting: a page view may reuse a bar's name)
    barvars = {(k, v) for k, s in enumerate(srcs) for v in re.findall(r'(\w+)\s*=\s*[\w.()]*inflate\(', s) if re.search(r'setCustomView\(\s*%s\b' % v, s)}
    def inbar(k, m):
        s, r = srcs[k], m.group(1)
        last = list(re.finditer(r'\b%s\s*=[^=]' % re.escape(r or '?'), s[:m.start()]))
        if not last: return (k, r) in barvars
        rest = s[last[-1].start():]
        again = re.search(r'\b%s\s*=[^=]' % re.escape(r), rest[len(r):])
        return bool(re.match(r'\w+\s*=\s*[\w.()]*inflate\(', rest)) and bool(re.search(r'setCustomView\(\s*%s\b' % re.escape(r), rest[:len(r) + again.start()] if again else rest))
    def barred(i):
        got = [(k, m) for k, s in enumerate(srcs) for m in re.finditer(r'(?:\b(\w+)\s*\.\s*)?(?:findViewById|findView|\$)\(\s*R\.id\.%s\s*\)' % i, s)]
        return not bar and got and all(inbar(k, m) for k, m in got) and not any(re.search(r'R\.id\.%s\s*\)\s*(?:(?:private|public|protected|static|final)\s+)*[A-Z]' % i, s) for s in srcs)
    lines.append('    android:layout_width="match_parent" android:layout_height="match_parent" android:orientation="%s">'
                 % ('horizontal" android:gravity="center_vertical" android:theme="@android:style/ThemeOverlay.Material.Dark.ActionBar' if bar else 'vertical'))
    for i, t in views.items():
        gone = ' android:visibility="gone"' if own and i not in own or barred(i) else ''
        size = ('android:layout_width="wrap_content" android:layout_height="wrap_content"' if bar else 'android:layout_width="match_parent" android:layout_height="wrap_content"') + gone
        # a view the users tap shows a word: its text, or its hint where they set the text
        tapped = calls(i, srcs, 'setOnClickListener')
        if tapped and TEXTY.search(t):
            lines.append('    <%s android:id="@+id/%s" %s android:%s="%s" />'
                         % ('TextView' if t == 'View' else t, i, size, 'hint' if calls(i, srcs, 'setText') else 'text', word(i, strings)))
        elif tapped and ROWS.search(t) and not calls(i, srcs, 'addView') and not calls(i, srcs, 'removeAllViews'):
            lines.append('    <%s android:id="@+id/%s" %s>\n'
                         '        <TextView android:layout_width="wrap_content" android:layout_height="wrap_content" android:text="%s" />\n    </%s>'
                         % (t, i, size, word(i, strings), t))
        elif tapped and PICTURE.search(t) and '.' not in t:
            # a tapped picture shows the code's picture, else a placeholder that carries its word
            src = '' if calls(i, srcs, 'setImageResource') else ' android:src="@drawable/ic_%s"' % i.lower()
            lines.append('    <%s android:id="@+id/%s" %s%s android:contentDescription="%s" />' % (t, i, size, src, word(i, strings, PICTURE_WORDS)))
        elif FILLED.search(t) or tapped and PICTURE.search(t) or calls(i, srcs, 'addView'):
            # lists, pagers, pages, the pictures that the code's own view shows (a photo) and the containers the code fills
            # (a chart) take the room the other views leave
            lines.append('    <%s android:id="@+id/%s" %s android:layout_weight="1"%s />' % (t, i, 'android:layout_width="0dp" android:layout_height="match_parent"'
                         if bar else 'android:layout_width="match_parent" android:layout_height="0dp"', gone))
        elif t == 'View':
            # a plain View at wrap_content would take all the room left: a line, as a divider is
            lines.append('    <View android:id="@+id/%s" %s />' % (i, size.replace('width="wrap_content"' if bar else 'height="wrap_content"',
                                                                                      'width="1dp"' if bar else 'height="1dp"')))
        else:
            lines.append('    <%s android:id="@+id/%s" %s />' % (t, i, size))
    lines.append('</LinearLayout>')
    return '\n'.join(lines) + '\n'

def picture_words(files, layouts, pinned):
    """The words that the placeholder pictures of tapped views carry: a picture the code names by its name
    (cloud_ic_save: Save), else by the id of the view a layout shows it in (in English: the font has no CJK)."""
    out, srcs = {}, [open(f, encoding='utf-8').read() for f in files]
    pins = {str(i): n for i, t, n in pinned if t in ('drawable', 'mipmap')}
    named = {a or b or pins.get(c) for a, b, c in re.findall(r'R\.(?:drawable|mipmap)\.(\w+)|getDrawableId\([^,;]*,\s*"(\w+)"|\b(213\d{7})\b', '\n'.join(srcs))}
    for s in srcs:
        for v, n, m, k in re.findall(r'(\w+)\s*\.\s*setImage(?:Resource|Drawable)\([^;]*?(?:R\.(?:drawable|mipmap)\.(\w+)|getDrawableId\([^,;]*,\s*"(\w+)"\)|\b(213\d{7})\b)', s):
            n = n or m or pins.get(k)
            if not n: continue
            ids = re.findall(r'\b%s\s*=\s*(?:\([\w.<>]+\)\s*)?[\w.()\s]*?(?:findViewById|findView|\$)\(\s*R\.id\.(\w+)\s*\)' % v, s)
            if re.search(r'\b%s\s*\.\s*setOnClickListener\(|\bclicks\([\w.]*\b%s\s*\)' % (v, v), s) or any(calls(i, [s], 'setOnClickListener') for i in ids):
                out.setdefault(n, word(n, (), PICTURE_WORDS))
    for x in layouts:
        for tag, attrs in re.findall(r'<([\w.]+)\b([^>]*)>', x):
            i, n = re.search(r'android:id="@\+id/(\w+)"', attrs), re.search(r'android:src="@(?:drawable|mipmap)/(\w+)"', attrs)
            if not (i and n and PICTURE.search(tag)): continue
            i, field = i.group(1), re.sub(r'_(\w)', lambda m: m.group(1).upper(), i.group(1))
            # tapped: by its id, by its data binding field, or by the layout's onClick
            if 'android:onClick' in attrs or calls(i, [s for s in srcs if i in s], 'setOnClickListener') or \
                    any(re.search(r'\.%s\s*\.\s*setOnClickListener\(|\bclicks\([\w.]*\.%s\s*\)' % (field, field), s) for s in srcs if field in s):
                out.setdefault(n.group(1), word(n.group(1) if n.group(1) in named else i, (), PICTURE_WORDS))
    return out

def main():
    def sha(p): return hashlib.sha1(open(os.path.join(ROOT, p), 'rb').read()).hexdigest()
    old = [l.split() for l in open(GEN_LIST)] if os.path.exists(GEN_LIST) else []
    # a generated file that someone has since rewritten is theirs now: keep it
    old = [p for p, h in ((x[0], x[1] if len(x) > 1 else '') for x in old if x) if os.path.exists(os.path.join(ROOT, p)) and (not h or sha(p) == h)]
    skip = {os.path.join(ROOT, p) for p in old}
    have = defined(skip)
    pinned = []
    if os.path.exists(os.path.join(HERE, 'pinned.txt')):
        for line in open(os.path.join(HERE, 'pinned.txt')):
            p = line.split()
            if len(p) == 3 and not line.startswith('#'): pinned.append((int(p[0], 16), p[1], p[2]))
    want = collections.defaultdict(set)
    users = collections.defaultdict(set)
    for f in sources():
        s = ANDROID_REF.sub('', open(f, encoding='utf-8').read())
        for t, n in REF.findall(s):
            want[t].add(n)
            if t == 'layout': users[n].add(f)
    local = defined(skip, False, False)
    for _, t, n in pinned:
        want[t].add(n)
        if n not in local[t]: have[t].discard(n)
    layouts = {n: layout_xml(n, sorted(users.get(n, ())), local['string']) for n in sorted(want['layout'] - have['layout'])}
    # pictures that the layouts name
    xmls = [open(f, encoding='utf-8').read() for f in sorted(glob.glob(RES + '/layout*/*.xml')) if f not in skip] + list(layouts.values())
    for x in xmls:
        for t, n in re.findall(r'"@(drawable|mipmap)/(\w+)"', x): want[t].add(n)
    words = picture_words(sources(), xmls, pinned)
    for p in old:
        fp = os.path.join(ROOT, p)
        if os.path.exists(fp): os.remove(fp)
    gen = []
    fmt = format_args(sources(), pinned)
    vals = collections.defaultdict(list)
    styleables = collections.defaultdict(set)
    for t in sorted(want):
        for n in sorted(want[t] - have[t]):
            if t == 'styleable':
                if '_' in n and not any(n == st for st in want[t]) or n not in have['styleable']:
                    pass
                continue
            if t == 'string': vals[t].append('<string name="%s">%s</string>' % (n, (humanize(n) + ''.join(' %%%d$s' % (i + 1) for i in range(fmt.get(n, 0)))).replace("'", "\\'")))
            elif t == 'color': vals[t].append('<color name="%s">%s</color>' % (n, colour(n)))
            elif t == 'dimen': vals[t].append('<dimen name="%s">%s</dimen>' % (n, dimen(n)))
            elif t == 'id': vals[t].append('<item type="id" name="%s" />' % n)
            elif t == 'integer': vals[t].append('<integer name="%s">%d</integer>' % (n, int((re.findall(r'\d+', n) or ['1'])[-1])))
            elif t == 'bool': vals[t].append('<bool name="%s">false</bool>' % n)
            elif t == 'array': vals[t].append('<string-array name="%s"><item>%s</item></string-array>' % (n, humanize(n)))
            elif t == 'style': vals[t].append('<style name="%s" />' % n)
            elif t == 'attr': vals[t].append('<attr name="%s" format="reference|string|color|dimension|boolean|integer|float" />' % n)
            elif t == 'plurals': vals[t].append('<plurals name="%s"><item quantity="other">%%d %s</item></plurals>' % (n, humanize(n)))
            elif t in ('drawable', 'mipmap'):
                d = os.path.join(RES, t); os.makedirs(d, exist_ok=True)
                png(os.path.join(d, n + '.png'), n, words.get(n)); gen.append(os.path.join('src/main/res', t, n + '.png'))
            elif t == 'raw':
                d = os.path.join(RES, 'raw'); os.makedirs(d, exist_ok=True)
                wav(os.path.join(d, n + '.wav'), sum(1 for g in gen if g.startswith('src/main/res/raw/'))); gen.append('src/main/res/raw/%s.wav' % n)
            elif t in ('anim', 'animator'):
                d = os.path.join(RES, t); os.makedirs(d, exist_ok=True)
                body = '<alpha xmlns:android="http://schemas.android.com/apk/res/android" android:duration="200" android:fromAlpha="1.0" android:toAlpha="1.0" />\n' if t == 'anim' else '<objectAnimator xmlns:android="http://schemas.android.com/apk/res/android" android:duration="200" android:propertyName="alpha" android:valueFrom="1" android:valueTo="1" />\n'
                open(os.path.join(d, n + '.xml'), 'w').write(body); gen.append('src/main/res/%s/%s.xml' % (t, n))
            elif t == 'layout':
                d = os.path.join(RES, 'layout'); os.makedirs(d, exist_ok=True)
                open(os.path.join(d, n + '.xml'), 'w').write(layouts[n]); gen.append('src/main/res/layout/%s.xml' % n)
            elif t == 'menu':
                d = os.path.join(RES, 'menu'); os.makedirs(d, exist_ok=True)
                open(os.path.join(d, n + '.xml'), 'w').write('<menu xmlns:android="http://schemas.android.com/apk/res/android" />\n'); gen.append('src/main/res/menu/%s.xml' % n)
            elif t == 'xml':
                d = os.path.join(RES, 'xml'); os.makedirs(d, exist_ok=True)
                open(os.path.join(d, n + '.xml'), 'w').write('<paths />\n'); gen.append('src/main/res/xml/%s.xml' % n)
    # declare-styleable from R.styleable.Name and R.styleable.Name_attr
    sty = want.get('styleable', set())
    groups = {n for n in sty if '_' not in n or n in sty and not any(n.startswith(o + '_') for o in sty if o != n and '_' not in o)}
    for n in sorted(sty):
        base = next((g for g in sorted(groups, key=len, reverse=True) if n.startswith(g + '_')), None)
        if base: styleables[base].add(n[len(base) + 1:])
        elif n not in have['styleable']: styleables.setdefault(n, set())
    for g in sorted(styleables):
        if g in have['styleable'] and all(g + '_' + a in have['styleable'] for a in styleables[g]): continue
        items = []
        for a in sorted(styleables[g]):
            if a.startswith('android_'): items.append('<attr name="android:%s" />' % a[8:])
            elif a in have['attr']: items.append('<attr name="%s" />' % a)
            else: items.append('<attr name="%s" format="reference|string|color|dimension|boolean|integer|float" />' % a); have['attr'].add(a)
        vals['styleable'].append('<declare-styleable name="%s">%s</declare-styleable>' % (g, ''.join(items)))
    os.makedirs(os.path.join(RES, 'values'), exist_ok=True)
    for t, items in vals.items():
        p = os.path.join(RES, 'values', 'gen_%s.xml' % t)
        if os.path.exists(p):
            # a hand-kept file of that name stays whole: the values missing from it go beside it
            p = os.path.join(RES, 'values', 'gen_%s_more.xml' % t)
        open(p, 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<!-- placeholder values (build/tools/resgaps.py) -->\n<resources>\n' + ''.join('    %s\n' % i for i in items) + '</resources>\n')
        gen.append(os.path.relpath(p, ROOT))
    if pinned:
        p = os.path.join(RES, 'values', 'public.xml')
        open(p, 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<!-- numeric ids that the code holds, pinned (build/tools/pinned.txt) -->\n<resources>\n' +
                           ''.join('    <public type="%s" name="%s" id="0x%08x" />\n' % (t, n, i) for i, t, n in sorted(pinned)) + '</resources>\n')
    open(GEN_LIST, 'w').write(''.join('%s %s\n' % (g, sha(g)) for g in sorted(gen)))
    print('generated', len(gen), 'files;', {t: len(v) for t, v in vals.items()})

main()
