#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for, run in generate-sources (see pom.xml).

1. Capacitor and its Firebase messaging plugin come from npm (sources, res, assets).
2. Each AAR from target/aars (target/aars-all for test-only ones) is unpacked: its jars into
   target/classes (target/test-classes), its res (made readable by aapt v1) and assets kept.
3. aapt v1 compiles the manifest, res and merged assets into target/app.ap_ and writes R classes
   for the app and every library; the committed com/welbelia/io/R.java must hold aapt's ids.
4. Robolectric is told where the binary resources are (test_config.properties).
Usage: android-build.py CAPACITOR_VERSION MESSAGING_VERSION
"""
import os, re, shutil, subprocess, sys, tarfile, zipfile

capacitor_version, messaging_version = sys.argv[1], sys.argv[2]
ROOT = os.getcwd()
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def npm_package(name, spec):
    dest = os.path.join(T, 'npm', name)
    if os.path.isdir(os.path.join(dest, 'package')):
        return dest
    os.makedirs(dest, exist_ok=True)
    tgz = subprocess.run(['npm', 'pack', '--silent', spec], cwd=dest, check=True,
                         capture_output=True, text=True).stdout.split()[-1]
    with tarfile.open(os.path.join(dest, tgz)) as tar:
        tar.extractall(dest)
    return dest


def unpack_jars(aar, exploded, classes):
    with zipfile.ZipFile(aar) as z:
        z.extractall(exploded)
    jars = [os.path.join(exploded, 'classes.jar')]
    libs = os.path.join(exploded, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for member in z.namelist():
                    if member.endswith(('.class', '.kotlin_module')):
                        z.extract(member, classes)


def rewrite_values(res):
    """aapt v1 against API 29 reads neither <id name/> nor the android:lStar attribute."""
    for folder in os.listdir(res):
        if not folder.startswith('values'):
            continue
        for f in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, f)
            text = open(path, encoding='utf-8').read()
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = new.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)


def read_ids(r_java):
    ids, kind = {}, None
    for line in open(r_java, encoding='utf-8'):
        m = re.search(r'class (\w+)', line)
        if m:
            kind = m.group(1)
        m = re.search(r'int (\w+) = (0x[0-9a-fA-F]+|\d+);', line)
        if m and kind not in ('styleable', 'R'):
            ids[(kind, m.group(1))] = int(m.group(2), 0)
    return ids


capacitor = npm_package('capacitor', '@capacitor/android@' + capacitor_version)
npm_package('messaging', '@capacitor-firebase/messaging@' + messaging_version)
capacitor_main = os.path.join(capacitor, 'package', 'capacitor', 'src', 'main')

runtime = sorted(os.listdir(os.path.join(T, 'aars')))
test_only = sorted(set(os.listdir(os.path.join(T, 'aars-all'))) - set(runtime))
res_dirs = [os.path.join(ROOT, 'src/main/res'), os.path.join(capacitor_main, 'res')]
asset_dirs = [os.path.join(ROOT, 'src/main/assets'), os.path.join(capacitor_main, 'assets')]
packages = ['com.getcapacitor.android']
for aar in runtime + test_only:
    exploded = os.path.join(T, 'aar-exploded', aar[:-4])
    stamp = exploded + '.done'
    source = os.path.join(T, 'aars' if aar in runtime else 'aars-all', aar)
    classes = os.path.join(T, 'classes' if aar in runtime else 'test-classes')
    if not os.path.exists(stamp):
        shutil.rmtree(exploded, ignore_errors=True)
        unpack_jars(source, exploded, classes)
        if os.path.isdir(os.path.join(exploded, 'res')):
            rewrite_values(os.path.join(exploded, 'res'))
        open(stamp, 'w').close()
    if aar not in runtime:
        continue
    if os.path.isdir(os.path.join(exploded, 'res')):
        res_dirs.append(os.path.join(exploded, 'res'))
    if os.path.isdir(os.path.join(exploded, 'assets')):
        asset_dirs.append(os.path.join(exploded, 'assets'))
    r_txt = os.path.join(exploded, 'R.txt')
    if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
        manifest = open(os.path.join(exploded, 'AndroidManifest.xml'), encoding='utf-8').read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))

assets = os.path.join(T, 'merged-assets')
shutil.rmtree(assets, ignore_errors=True)
for d in reversed(asset_dirs):
    if os.path.isdir(d):
        shutil.copytree(d, assets, dirs_exist_ok=True)

gen = os.path.join(T, 'generated-sources', 'r')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
apk = os.path.join(T, 'app.ap_')
manifest = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
command = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '-M', manifest]
for d in res_dirs:
    command += ['-S', d]
command += ['-A', assets, '-I', FRAMEWORK, '-F', apk, '-m', '-J', gen,
            '--extra-packages', ':'.join(sorted(set(packages)))]
subprocess.run(command, check=True)

generated_r = os.path.join(gen, 'com', 'welbelia', 'io', 'R.java')
assigned = read_ids(generated_r)
committed = read_ids(os.path.join(ROOT, 'src/main/java/com/welbelia/io/R.java'))
wrong = [f'R.{k}.{n}: committed {v:#x}, aapt {assigned[(k, n)]:#x}'
         for (k, n), v in committed.items() if (k, n) in assigned and assigned[(k, n)] != v]
if wrong:
    sys.exit('R.java ids differ from aapt\'s:\n' + '\n'.join(wrong))
os.remove(generated_r)

config = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write(f'android_resource_apk={apk}\nandroid_merged_manifest={manifest}\n'
            f'android_merged_assets={assets}\nandroid_custom_package=com.welbelia.io\n')
