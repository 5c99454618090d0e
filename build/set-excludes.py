#!/usr/bin/env python3
"""Writes the app module's compiler excludes: every source under src/main/java and stubs/ that
build/included.txt (one path a line, relative to its source root) does not list is left out.
The list of what is in the build only grows."""
import os
here = os.path.dirname(os.path.abspath(__file__))
root = os.path.dirname(here)
inc = {l.strip() for l in open(os.path.join(here, 'included.txt')) if l.strip() and not l.startswith('#')}
allf = set()
for src in ('src/main/java', 'stubs'):
    base = os.path.join(root, src)
    for dp, dn, fn in os.walk(base):
        allf |= {os.path.relpath(os.path.join(dp, f), base) for f in fn if f.endswith('.java')}
ex = sorted(allf - inc)
pom = os.path.join(here, 'app', 'pom.xml')
s = open(pom).read()
a, b = s.index('<!-- EXCLUDES-BEGIN -->'), s.index('<!-- EXCLUDES-END -->')
s = s[:a] + '<!-- EXCLUDES-BEGIN -->\n' + ''.join(f'            <exclude>{p}</exclude>\n' for p in ex) + s[b:]
# the same set named positively, so that a source added while a build runs stays out of it too
a, b = s.index('<!-- INCLUDES-BEGIN -->'), s.index('<!-- INCLUDES-END -->')
s = s[:a] + '<!-- INCLUDES-BEGIN -->\n' + ''.join(f'            <include>{p}</include>\n' for p in sorted(inc & allf)) + '            <include>**/R.java</include>\n' + s[b:]
open(pom, 'w').write(s)
print(len(allf) - len(ex), 'in the build,', len(ex), 'left out')
