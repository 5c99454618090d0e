#!/usr/bin/env python3
"""Reads the first commit's R pieces (src/main/java/**/R.java, R$*.java) into id -> (type, name)."""
import os, re, glob, collections
ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', '..', 'src', 'main', 'java')
def table():
    ids = {}
    for f in glob.glob(ROOT + '/**/R*.java', recursive=True):
        b = os.path.basename(f)
        if not (b == 'R.java' or b.startswith('R$') or b == 'R.2.java'):
            continue
        s = open(f, encoding='utf-8').read()
        s = re.sub(r'/\*.*?\*/', '', s, flags=re.S)
        if b.startswith('R$'):
            typ = b[2:-5]
            for n, v in re.findall(r'static\s+final\s+int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', s):
                ids[int(v, 0)] = (typ, n)
        else:
            for m in re.finditer(r'class\s+(\w+)\s*\{([^{}]*)\}', s):
                typ = m.group(1)
                for n, v in re.findall(r'static\s+final\s+int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', m.group(2)):
                    ids[int(v, 0)] = (typ, n)
    return ids
if __name__ == '__main__':
    t = table()
    c = collections.Counter(v[0] for v in t.values())
    print(len(t), c)
    bytype = collections.defaultdict(set)
    for k, (ty, n) in t.items(): bytype[ty].add(k >> 16)
    print({k: [hex(x) for x in v] for k, v in bytype.items()})
