#!/usr/bin/env python3
"""Declares in src/main/AndroidManifest.xml (between the GENERATED markers) every Activity, Service
and BroadcastReceiver class in the build that the hand-written part of the manifest does not
declare and that the host can create (a public no-arg constructor), so that the host can start it."""
import os, re, glob
HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.normpath(os.path.join(HERE, '..', '..'))
BASES = {'Activity': 'activity', 'AppCompatActivity': 'activity', 'FragmentActivity': 'activity', 'ListActivity': 'activity',
         'PreferenceActivity': 'activity', 'TabActivity': 'activity', 'Service': 'service', 'IntentService': 'service',
         'BroadcastReceiver': 'receiver'}
def main():
    inc = {l.strip() for l in open(os.path.join(ROOT, 'build', 'included.txt')) if l.strip()}
    parent, abstract, files, toolbar, hostless = {}, set(), {}, set(), set()
    for src in ('src/main/java', 'stubs'):
        base = os.path.join(ROOT, src)
        for f in glob.glob(base + '/**/*.java', recursive=True):
            rel = os.path.relpath(f, base)
            s = open(f, encoding='utf-8').read()
            pkg = re.search(r'^package\s+([\w.]+)', s, re.M)
            m = re.search(r'^public\s+((?:abstract\s+|final\s+)*)class\s+(\w+)(?:<[^{]*?>)?\s+extends\s+([\w.]+)', s, re.M)
            if not (pkg and m): continue
            fq = pkg.group(1) + '.' + m.group(2)
            sup = m.group(3)
            if '.' not in sup:
                imp = re.search(r'^import\s+([\w.]+\.%s)\s*;' % sup, s, re.M)
                sup = imp.group(1) if imp else (pkg.group(1) + '.' + sup)
            parent[fq] = sup
            if 'setSupportActionBar(' in s: toolbar.add(fq)
            if 'abstract' in m.group(1): abstract.add(fq)
            # the host creates a component by its public no-arg constructor; one without it can
            # only be registered from code (by whoever holds what its constructor takes)
            ctors = re.findall(r'^\s*((?:public|protected|private)\s+)?%s\s*\(\s*([^)]*?)\s*\)' % m.group(2), s, re.M)
            if ctors and not any(v.strip() == 'public' and not a for v, a in ctors): hostless.add(fq)
            files[fq] = rel
    def kind(c, depth=0):
        if depth > 30: return None
        simple = c.split('.')[-1]
        if c.startswith(('android.', 'com.android.')) and simple in BASES: return BASES[simple]
        return kind(parent[c], depth + 1) if c in parent else None
    p = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
    s = open(p).read()
    a, b = s.index('<!-- GENERATED-BEGIN'), s.index('<!-- GENERATED-END -->')
    hand = s[:a] + s[b:]
    declared = set(re.findall(r'android:name="([\w.$]+)"', hand))
    extra = {}
    ent = open(os.path.join(HERE, 'manifest-entries.xml')).read()
    for m in re.finditer(r'<(activity|service|receiver)\b[^>]*?android:name="([^"]+)"[^>]*?(?:/>|>.*?</\1>)', ent, re.S):
        extra[m.group(2)] = m.group(0)
    lines = []
    for fq in sorted(files):
        if files[fq] not in inc or fq in abstract or fq in hostless or fq in declared: continue
        k = kind(fq)
        if fq in extra: lines.append('        %s\n' % extra[fq])
        elif k == 'activity' and fq in toolbar:
            # it sets its own toolbar as the action bar, so its window brings none
            lines.append('        <activity android:name="%s" android:theme="@style/Theme.AppCompat.Light.NoActionBar" />\n' % fq)
        elif k: lines.append('        <%s android:name="%s" />\n' % (k, fq))
    head = s[a:s.index('\n', a) + 1]
    open(p, 'w').write(s[:a] + head + ''.join(lines) + '        ' + s[b:])
    print(len(lines), 'generated entries')
main()
