#!/usr/bin/env python3
"""Lists the numeric resource ids that the code (outside the R pieces) holds, with the R pieces' names."""
import os, re, glob, collections, sys
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from rtable import table, ROOT
TYPES = {0x01:'anim',0x02:'array',0x03:'attr',0x04:'bool',0x05:'color',0x06:'dimen',0x07:'drawable',0x08:'id',0x09:'integer',0x0a:'layout',0x0b:'mipmap',0x0c:'raw',0x0d:'string',0x0e:'style'}
def used():
    out = collections.defaultdict(set)
    for f in glob.glob(ROOT + '/**/*.java', recursive=True):
        b = os.path.basename(f)
        if b == 'R.java' or b.startswith('R$') or b == 'R.2.java': continue
        s = open(f, encoding='utf-8').read()
        for v in re.findall(r'\b(213[01]\d{6}|0x7[fF][0-9a-fA-F]{6})\b', s):
            out[int(v, 0)].add(os.path.relpath(f, ROOT))
    return out
if __name__ == '__main__':
    t = table(); u = used()
    miss = {k: v for k, v in u.items() if k not in t}
    print('used', len(u), 'named', len(u) - len(miss), 'unnamed', len(miss))
    c = collections.Counter(TYPES.get((k >> 16) & 0xff, hex(k)) for k in miss)
    print(c)
    for k in sorted(miss)[:int(sys.argv[1]) if len(sys.argv) > 1 else 0]:
        print(k, hex(k), TYPES.get((k >> 16) & 0xff), sorted(miss[k])[:3])
