#!/usr/bin/env python3
# Makes R and the resource apk with aapt, keeping the ids that the committed R classes give.
# Pass 1 builds res/ as it is and lists what it defines; pass 2 adds a values/public.xml that pins
# each defined resource that a committed R names to the committed value.
# Run from the project's root (Maven does): python3 build/aapt.py <framework-res.apk>
import os, re, shutil, subprocess, sys

FRAMEWORK = sys.argv[1] if len(sys.argv) > 1 else '/usr/share/android-framework-res/framework-res.apk'
RES, MANIFEST, TARGET = 'src/main/res', 'src/main/AndroidManifest.xml', 'target'
COMMITTED = ['src/main/java/com/solsatra/market/R.java', 'src/main/java/com/umeng/example/R.java',
             'src/main/java/com/jaldara/download/R.java', 'src/main/java/com/j256/ormlite/R.java']
PINNABLE = {'anim', 'array', 'attr', 'bool', 'color', 'dimen', 'drawable', 'id', 'integer', 'layout',
            'menu', 'raw', 'string', 'style', 'xml'}


def committed_ids():
    pins, taken = {}, set()
    for path in COMMITTED:
        kind = None
        for line in open(path, encoding='utf-8'):
            m = re.search(r'class\s+(\w+)', line)
            if m:
                kind = m.group(1)
                continue
            m = re.search(r'static final int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
            if m and kind in PINNABLE:
                key, value = (kind, m.group(1)), int(m.group(2), 0)
                if key not in pins and (kind, value) not in taken and value >> 24 == 0x7f:
                    pins[key] = value
                    taken.add((kind, value))
    return pins


def aapt(res, apk, gen=None):
    cmd = ['aapt', 'package', '-f', '-M', MANIFEST, '-S', res, '-I', FRAMEWORK, '-F', apk]
    if gen:
        os.makedirs(gen, exist_ok=True)
        cmd[3:3] = ['-m', '-J', gen]
    subprocess.run(cmd, check=True)


def defined(apk):
    out = subprocess.run(['aapt', 'dump', 'resources', apk], check=True, capture_output=True, text=True).stdout
    return set(re.findall(r'spec resource 0x[0-9a-f]+ [\w.]+:(\w+)/([\w.]+)', out))


def declared_ids(res):
    names = set()
    for d in os.listdir(res):
        if d.startswith('values'):
            for f in os.listdir(os.path.join(res, d)):
                names.update(re.findall(r'<item[^>]*type="id"[^>]*name="(\w+)"|<item[^>]*name="(\w+)"[^>]*type="id"',
                                        open(os.path.join(res, d, f), encoding='utf-8').read()))
    return {a or b for a, b in names}


def main():
    os.makedirs(TARGET, exist_ok=True)
    work = os.path.join(TARGET, 'res-pinned')
    shutil.rmtree(work, ignore_errors=True)
    shutil.copytree(RES, work)
    aapt(work, os.path.join(TARGET, 'pass1.ap_'))
    pins, have, ids = committed_ids(), defined(os.path.join(TARGET, 'pass1.ap_')), declared_ids(RES)
    lines = []
    for kind, name in sorted(have):
        value = pins.get((kind, name.replace('.', '_')))
        if value is None:
            continue
        if kind == 'id' and name not in ids:
            lines.append('  <item type="id" name="%s"/>' % name)
        lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
    os.makedirs(os.path.join(work, 'values'), exist_ok=True)
    with open(os.path.join(work, 'values', 'zz_public_pins.xml'), 'w') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(lines))
    aapt(work, os.path.join(TARGET, 'resources.ap_'), os.path.join(TARGET, 'generated-sources', 'r'))


main()
