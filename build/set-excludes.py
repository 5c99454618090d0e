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
# tests: build/included.txt names them as test/PATH (relative to src/test/java)
tests = {os.path.relpath(os.path.join(dp, f), os.path.join(root, 'src/test/java'))
         for dp, dn, fn in os.walk(os.path.join(root, 'src/test/java')) for f in fn if f.endswith('.java')}
tinc = {p[5:] for p in inc if p.startswith('test/')}
a, b = s.index('<!-- TEST-EXCLUDES-BEGIN -->'), s.index('<!-- TEST-EXCLUDES-END -->')
s = s[:a] + '<!-- TEST-EXCLUDES-BEGIN -->\n' + ''.join(f'            <testExclude>{p}</testExclude>\n' for p in sorted(tests - tinc)) + s[b:]
a, b = s.index('<!-- TEST-INCLUDES-BEGIN -->'), s.index('<!-- TEST-INCLUDES-END -->')
s = s[:a] + '<!-- TEST-INCLUDES-BEGIN -->\n' + ''.join(f'            <testInclude>{p}</testInclude>\n' for p in sorted(tinc & tests)) + s[b:]
open(pom, 'w').write(s)
print(len(allf) - len(ex), 'in the build,', len(ex), 'left out')
