#!/usr/bin/env python3
"""Derives names for the numeric resource ids the code holds and writes build/tools/pinned.txt
('hexid type name'): the first commit's R pieces first; then DataBinderMapper's layout comments;
then the binding classes (an id in sViewsWithIds names the field set from its slot, the id being
that field's name in snake case); then names added by hand in build/tools/pinned-extra.txt.
Prints the ids still without a name."""
import os, re, glob, sys, collections
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from rtable import table, ROOT
from numids import used, TYPES
HERE = os.path.dirname(os.path.abspath(__file__))
def snake(n): return re.sub(r'(?<=[a-z0-9])([A-Z])', r'_\1', n).lower()
def main():
    t = table(); u = used(); names = {}
    for k in u:
        if k in t: names[k] = t[k]
    dbm = open(os.path.join(ROOT, 'android/databinding/DataBinderMapper.java')).read()
    for v, n in re.findall(r'case\s+(\d+)\s*:\s*\{\s*//\s*(\w+)', dbm):
        names.setdefault(int(v), ('layout', n))
    for f in glob.glob(ROOT + '/**/*Binding*.java', recursive=True):
        s = open(f, encoding='utf-8').read()
        slots = dict((int(k), int(v)) for k, v in re.findall(r'sViewsWithIds\.put\(\s*(\d+)\s*,\s*(\d+)\s*\)', s))
        fields = dict((int(k), fl) for fl, k in re.findall(r'this\.(\w+)\s*=\s*\([\w.<>]+\)\s*bindings\[(\d+)\]', s))
        for idv, slot in slots.items():
            if slot in fields and idv not in names:
                names[idv] = ('id', snake(fields[slot]))
    extra = os.path.join(HERE, 'pinned-extra.txt')
    if os.path.exists(extra):
        for line in open(extra):
            p = line.split()
            if len(p) == 3 and not line.startswith('#'): names[int(p[0], 16)] = (p[1], p[2])
    seen = collections.defaultdict(list)
    for k, (ty, n) in names.items(): seen[(ty, n)].append(k)
    dup = {k: v for k, v in seen.items() if len(v) > 1}
    for (ty, n), ks in dup.items():
        for k in sorted(ks)[1:]:
            names[k] = (ty, '%s_%x' % (n, k & 0xffff))
    with open(os.path.join(HERE, 'pinned.txt'), 'w') as o:
        o.write('# hexid type name: numeric ids the code holds (build/tools/pin-derive.py)\n')
        for k in sorted(names):
            if k in u: o.write('0x%08x %s %s\n' % (k, names[k][0], names[k][1]))
    miss = sorted(k for k in u if k not in names)
    print('pinned', sum(1 for k in names if k in u), 'unnamed', len(miss), 'renamed duplicates', len(dup))
    for k in miss[: int(sys.argv[1]) if len(sys.argv) > 1 else 0]:
        print('0x%08x %s %s' % (k, TYPES.get((k >> 16) & 0xff), ' '.join(sorted(u[k])[:2])))
main()
