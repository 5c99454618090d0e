#!/usr/bin/env python3
"""Brings sources into the build: takes the build's sources plus the candidates (path prefixes under
src/main/java or stubs/), compiles them alone (no source path), drops every file with an error and
repeats until the rest compiles; then writes build/included.txt. Files already in the build that
fail are reported, never dropped.
Usage: build/tools/closure.py PREFIX... [--dry]"""
import os, re, sys, glob, subprocess, tempfile
HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.normpath(os.path.join(HERE, '..', '..'))
INC = os.path.join(ROOT, 'build', 'included.txt')
def run(*a, **k): return subprocess.run(a, cwd=ROOT, capture_output=True, text=True, **k)
def main():
    args = [a for a in sys.argv[1:] if not a.startswith('--')]
    inc = [l.strip() for l in open(INC) if l.strip()]
    roots = {'src/main/java': os.path.join(ROOT, 'src/main/java'), 'stubs': os.path.join(ROOT, 'stubs')}
    allf = {}
    for r, base in roots.items():
        for f in glob.glob(base + '/**/*.java', recursive=True):
            rel = os.path.relpath(f, base)
            b = os.path.basename(rel)
            if b == 'R.java' or b.startswith('R$') or b.endswith('.2.java'): continue
            allf[rel] = f
    tbase = os.path.join(ROOT, 'src/test/java')
    tall = {'test/' + os.path.relpath(f, tbase): f for f in glob.glob(tbase + '/**/*.java', recursive=True)}
    cand = set(inc) | {rel for rel in allf for p in args if rel.startswith(p)}
    cand &= set(allf) | set(inc)
    old = set(inc)
    open(INC, 'w').write(''.join(sorted(x + '\n' for x in cand)))
    for step in (['python3', 'build/set-excludes.py'], ['python3', 'build/tools/resgaps.py']):
        r = run(*step); print(r.stdout.strip())
    r = run('mvn', '-q', 'generate-sources')
    if r.returncode: print(r.stdout[-3000:]); open(INC, 'w').write(''.join(sorted(x + '\n' for x in old))); sys.exit(1)
    cp = open(os.path.join(ROOT, 'build/app/target/classpath.txt')).read().strip()
    rfiles = glob.glob(os.path.join(ROOT, 'build/app/target/generated-sources/r') + '/**/*.java', recursive=True)
    cur = set(c for c in cand if c in allf)
    outdir = tempfile.mkdtemp()
    while True:
        with tempfile.TemporaryDirectory() as d:
            open(d + '/files', 'w').write('\n'.join([allf[c] for c in sorted(cur)] + rfiles))
            r = subprocess.run(['javac', '-nowarn', '-source', '11', '-target', '11', '-encoding', 'UTF-8', '-proc:none', '-implicit:none', '-Xmaxerrs', '100000',
                                '-d', outdir, '-cp', cp, '-sourcepath', '', '@' + d + '/files'], capture_output=True, text=True)
        bad = set()
        for m in re.finditer(r'^(/\S+?\.java):\d+: error:', r.stderr, re.M):
            f = m.group(1)
            for rr, base in roots.items():
                if f.startswith(base + '/'): bad.add(os.path.relpath(f, base))
        if not bad and r.returncode == 0: break
        if not bad: print(r.stderr[-3000:]); break
        regress = bad & old
        if regress:
            print('already in the build and failing:', sorted(regress)[:20])
        drop = bad
        cur -= drop
        print('dropped', len(drop), 'left', len(cur))
    # tests: compiled against the sources in the build, dropped the same way
    tcur = {t for t in set(tall) & ({x for x in old if x.startswith('test/')} | {t for t in tall for p in args if t.startswith(p)})}
    told = {x for x in old if x.startswith('test/')}
    while tcur:
        with tempfile.TemporaryDirectory() as d:
            open(d + '/files', 'w').write('\n'.join(tall[t] for t in sorted(tcur)))
            r = subprocess.run(['javac', '-nowarn', '-source', '11', '-target', '11', '-encoding', 'UTF-8', '-proc:none', '-implicit:none', '-Xmaxerrs', '100000',
                                '-d', d + '/out', '-cp', outdir + ':' + cp, '-sourcepath', '', '@' + d + '/files'], capture_output=True, text=True)
        tbad = {'test/' + os.path.relpath(m.group(1), tbase) for m in re.finditer(r'^(/\S+?\.java):\d+: error:', r.stderr, re.M)}
        if not tbad: break
        if tbad & told: print('tests already in the build and failing:', sorted(tbad & told))
        tcur -= tbad
        print('dropped tests', len(tbad), 'left', len(tcur))
    if told - tcur: print('TESTS LEFT THE BUILD:', sorted(told - tcur))
    cur |= tcur
    lost = {x for x in old if not x.startswith('test/')} - cur
    if lost: print('LEFT THE BUILD (failing now):', sorted(lost))
    final = cur if '--dry' not in sys.argv else old
    open(INC, 'w').write(''.join(sorted(x + '\n' for x in final)))
    run('python3', 'build/set-excludes.py'); run('python3', 'build/tools/resgaps.py')
    print('in the build:', len(final), 'new:', len(final - old))
    for x in sorted(final - old)[:400]: print('  +', x)
main()
