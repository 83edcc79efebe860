#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (pom.xml, exec-maven-plugin).

1. Copies src/main/java, less the files named in not-in-build.txt, to target/src: javac and kotlinc
   both compile that copy.
2. Unpacks each library AAR that maven-dependency-plugin copied to target/aars, and puts the classes
   of its classes.jar and libs/*.jar into target/classes.
3. Rewrites a copy of each AAR's res/ so that Debian's aapt (v1, API 29) reads it, then runs aapt
   over src/main/res and those copies: R.java to target/generated-sources/r, and
   target/resources.apk, which Robolectric loads through com/android/tools/test_config.properties.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(ROOT, 'target')
LIST = os.path.abspath(sys.argv[2]) if len(sys.argv) > 2 else os.path.join(ROOT, 'not-in-build.txt')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.renlarex.hipyard'
EXTRA_PACKAGES = ['com.gallarex']
# The project holds androidx.lifecycle.runtime's R$id itself; a generated R there would clash.
SKIP_R = {'androidx.lifecycle.runtime'}
ANY_FORMAT = 'reference|string|color|dimension|boolean|integer|float|fraction'


def excluded_files():
    out = set()
    for line in open(LIST):
        line = line.split('#', 1)[0].strip()
        if line:
            out.add(line)
    return out


def copy_sources():
    src = os.path.join(ROOT, 'src', 'main', 'java')
    dst = os.path.join(T, 'src')
    skip = excluded_files()
    wanted = set()
    for d, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), src)
            if rel not in skip:
                wanted.add(rel)
    missing = skip - wanted - {os.path.relpath(p, src) for p in glob.glob(src + '/**/*', recursive=True)}
    if missing:
        sys.exit('not-in-build.txt names files that do not exist: %s' % sorted(missing))
    for d, _, files in os.walk(dst):
        for f in files:
            p = os.path.join(d, f)
            if os.path.relpath(p, dst) not in wanted:
                os.remove(p)
    for rel in wanted:
        s, t = os.path.join(src, rel), os.path.join(dst, rel)
        if not os.path.exists(t) or os.path.getmtime(t) != os.path.getmtime(s):
            os.makedirs(os.path.dirname(t), exist_ok=True)
            shutil.copy2(s, t)


# viewpagerindicator is served only built on the old support library; its classes are moved onto
# androidx by renaming the support classes it names in each class file's constant pool.
SUPPORT_TO_ANDROIDX = {
    b'android/support/v4/view/ViewPager': b'androidx/viewpager/widget/ViewPager',
    b'android/support/v4/view/PagerAdapter': b'androidx/viewpager/widget/PagerAdapter',
    b'android/support/v4/view/MotionEventCompat': b'androidx/core/view/MotionEventCompat',
    b'android/support/v4/view/ViewConfigurationCompat': b'androidx/core/view/ViewConfigurationCompat',
}
CP_SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def to_androidx(data):
    count = int.from_bytes(data[8:10], 'big')
    out, i, n = [data[:10]], 10, 1
    while n < count:
        tag = data[i]
        if tag == 1:
            length = int.from_bytes(data[i + 1:i + 3], 'big')
            text = data[i + 3:i + 3 + length]
            for old, new in SUPPORT_TO_ANDROIDX.items():
                text = text.replace(old, new)
            out.append(bytes([1]) + len(text).to_bytes(2, 'big') + text)
            i += 3 + length
        else:
            size = CP_SIZES[tag]
            out.append(data[i:i + 1 + size])
            i += 1 + size
            if tag in (5, 6):
                n += 1
        n += 1
    out.append(data[i:])
    return b''.join(out)


def unpack_aars():
    aars = []
    classes = os.path.join(T, 'classes')
    os.makedirs(classes, exist_ok=True)
    for aar in sorted(glob.glob(os.path.join(T, 'aars', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(T, 'aar', name)
        if not os.path.exists(out + '.done'):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for n in z.namelist():
                            if n.endswith('.class') and not n.startswith('META-INF/'):
                                data = z.read(n)
                                if b'android/support/' in data:
                                    data = to_androidx(data)
                                target = os.path.join(classes, n)
                                os.makedirs(os.path.dirname(target), exist_ok=True)
                                with open(target, 'wb') as f:
                                    f.write(data)
            open(os.path.join(out, '.done'), 'w').close()
        aars.append(out)
    return aars


def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'spec resource 0x[0-9a-f]+ android:attr/(\w+): flags=0x40000000', out))


def inline_macros(files):
    macros = {}
    for f in files:
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
            macros[m.group(1)] = m.group(2).strip()
    return macros


def rewrite_res(aar_dir, attrs):
    res = os.path.join(aar_dir, 'res')
    out = os.path.join(aar_dir, 'res-aapt1')
    if os.path.exists(out + '.done'):
        return out
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    xmls = glob.glob(os.path.join(res, '*', '*.xml'))
    macros = inline_macros(xmls)
    for d in os.listdir(res):
        m = re.search(r'-v(\d+)(-|$)', d)
        if m and int(m.group(1)) > 29:
            continue
        for f in os.listdir(os.path.join(res, d)):
            s = os.path.join(res, d, f)
            t = os.path.join(out, d, f)
            os.makedirs(os.path.dirname(t), exist_ok=True)
            if not f.endswith('.xml'):
                shutil.copy(s, t)
                continue
            text = open(s, encoding='utf-8').read()
            text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
            if d.startswith('values'):
                text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)

                def styleable(m):
                    body = m.group(0)

                    def attr(a):
                        tag = a.group(0)
                        m = re.search(r'name="android:(\w+)"', tag)
                        if not m:
                            return tag
                        if m.group(1) not in attrs:
                            tag = tag.replace('android:', 'android_')
                            if 'format=' not in tag:
                                tag = tag.replace('<attr ', '<attr format="%s" ' % ANY_FORMAT)
                            return tag
                        return re.sub(r'\s+format="[^"]*"', '', tag)
                    return re.sub(r'<attr\s[^>]*>', attr, body)
                text = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', styleable, text, flags=re.S)
            else:
                text = re.sub(r'"@id/', '"@+id/', text)
            open(t, 'w', encoding='utf-8').write(text)
    open(out + '.done', 'w').close()
    return out


def manifest_package(aar_dir):
    m = re.search(r'package="([^"]+)"', open(os.path.join(aar_dir, 'AndroidManifest.xml'), encoding='utf-8').read())
    return m.group(1)


def run_aapt(aars):
    attrs = framework_attrs()
    res_dirs, packages = [], list(EXTRA_PACKAGES)
    for a in aars:
        if os.path.isdir(os.path.join(a, 'res')):
            res_dirs.append(rewrite_res(a, attrs))
        rtxt = os.path.join(a, 'R.txt')
        pkg = manifest_package(a)
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0 and pkg not in SKIP_R and pkg not in packages:
            packages.append(pkg)
    rdir = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'),
           '-S', os.path.join(ROOT, 'src', 'main', 'res')]
    for r in res_dirs:
        cmd += ['-S', r]
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', FRAMEWORK, '-J', rdir, '--extra-packages', ':'.join(packages),
            '--output-text-symbols', T, '-F', os.path.join(T, 'resources.apk')]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.exit('aapt failed:\n' + r.stderr[-20000:])
    cfg = os.path.join(T, 'classes', 'com', 'android', 'tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % os.path.join(T, 'resources.apk'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


if __name__ == '__main__':
    copy_sources()
    run_aapt(unpack_aars())
