#!/usr/bin/env bash
# Starts an Eclipse 4.26 workbench with the ChipON KF32 debug plug-in.
#   ./kf32-workbench.sh [workspace-dir]   start the workbench (default workspace .workbench/workspace)
#   ./kf32-workbench.sh --test [dir]      run the in-workbench tests (bundle tests/), exit 0 only when
#                                         at least one test ran and none failed
# The platform comes from Debian's packages (see .ci/run) plus a few Maven Central bundles; the
# workbench is assembled under .workbench/. Uses $DISPLAY, or starts its own Xvfb when there is none.
set -euo pipefail

root=$(cd "$(dirname "$0")" && pwd)
wb=$root/.workbench
test=0
ws=
for a in "$@"; do
	case $a in
	--test) test=1 ;;
	-h | --help) sed -n '2,7p' "$0"; exit 0 ;;
	-*) echo "unknown option: $a" >&2; exit 2 ;;
	*) ws=$a ;;
	esac
done
if [ $test = 1 ]; then # one test workbench at a time: sessions end with killall kf32-gdb
	mkdir -p "$wb"; exec 9>"$wb/test.lock"; flock 9
fi

# --- our bundles: build them when their jars are missing -----------------------------------------
core_jar=$root/002_core/target/com.cylano.debug.core-1.0.0.jar
ui_jar=$root/001_com/target/com.cylano.debug.ui-1.0.0.jar
tests_jar=$root/tests/target/com.cylano.debug.tests-1.0.0.jar
if [ ! -f "$core_jar" ] || [ ! -f "$ui_jar" ] || { [ $test = 1 ] && [ ! -f "$tests_jar" ]; }; then
	echo "kf32-workbench: building the bundles"
	(cd "$root" && { mvn -B -o -q -DskipTests install || mvn -B -q -DskipTests install; })
fi

# --- Maven Central bundles that Debian's set lacks (eclipse-host.md) ------------------------------
central=$wb/central
if [ ! -f "$central/done" ]; then
	mkdir -p "$central"
	deps=
	for c in org.osgi:org.osgi.service.event:1.4.1 org.osgi:org.osgi.service.prefs:1.1.2 \
		org.osgi:org.osgi.util.promise:1.2.0 org.osgi:org.osgi.util.function:1.2.0 \
		org.bouncycastle:bcprov-jdk18on:1.72 org.bouncycastle:bcpg-jdk18on:1.72 \
		org.bouncycastle:bcutil-jdk18on:1.72 javax.servlet:javax.servlet-api:3.1.0; do
		IFS=: read -r g a v <<<"$c"
		deps="$deps<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version></dependency>"
	done
	cat >"$central/pom.xml" <<EOF
<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>local.workbench</groupId><artifactId>central-bundles</artifactId><version>1</version>
<packaging>pom</packaging><dependencies>$deps</dependencies></project>
EOF
	rm -rf "$central/jars"
	get() { mvn -B -q "$@" -f "$central/pom.xml" org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy-dependencies \
		-DexcludeTransitive=true -DoutputDirectory="$central/jars"; }
	get -o >/dev/null 2>&1 || get
	touch "$central/done"
fi

# --- SWT: Debian's jar with a rewritten manifest (version 3.122.0, every package exported) -------
swt=$wb/bundles/org.eclipse.swt_3.122.0.jar
if [ ! -f "$swt" ]; then
	mkdir -p "$wb/bundles"
	python3 - /usr/share/java/swt4.jar "$swt" <<'EOF'
import re, sys, zipfile
src, dst = sys.argv[1], sys.argv[2]
with zipfile.ZipFile(src) as zin:
    text = zin.read('META-INF/MANIFEST.MF').decode('utf-8').replace('\r\n', '\n')
    heads, cur = [], None
    for line in text.split('\n'):
        if line.startswith(' ') and cur is not None:
            heads[-1][1] += line[1:]
        elif ':' in line:
            k, v = line.split(':', 1)
            heads.append([k, v.strip()])
            cur = k
    pkgs = sorted({n.rsplit('/', 1)[0].replace('/', '.') for n in zin.namelist()
                   if n.endswith('.class') and '/' in n})
    exports = ','.join(p + (';x-internal:=true' if '.internal' in p else '') for p in pkgs)
    out = []
    for k, v in heads:
        if k == 'Bundle-Version':
            v = '3.122.0'
        elif k == 'Export-Package':
            v = exports
        line = (k + ': ' + v).encode('utf-8')
        out.append(line[:72])
        line = line[72:]
        while line:
            out.append(b' ' + line[:71])
            line = line[71:]
    manifest = b'\r\n'.join(out) + b'\r\n\r\n'
    with zipfile.ZipFile(dst + '.tmp', 'w', zipfile.ZIP_DEFLATED) as zout:
        zout.writestr('META-INF/MANIFEST.MF', manifest)
        for info in zin.infolist():
            if info.filename != 'META-INF/MANIFEST.MF':
                zout.writestr(info, zin.read(info.filename))
EOF
	mv "$swt.tmp" "$swt"
fi

# --- config.ini -----------------------------------------------------------------------------------
bundles=()
for j in /usr/lib/eclipse/plugins/*.jar; do
	case $(basename "$j") in
	org.eclipse.osgi_* | org.eclipse.equinox.launcher_* | org.eclipse.osgi.services_* | org.eclipse.equinox.console_*) ;;
	*) bundles+=("$j") ;;
	esac
done
for j in icu4j batik-css batik-util batik-i18n batik-gui-util commons-jxpath org.apache.felix.scr \
	atinject-jsr330-api geronimo-annotation-1.3-spec xml-apis-ext jna jna-platform xz; do
	bundles+=("$(readlink -f "/usr/share/java/$j.jar")")
done
bundles+=("$swt" "$central"/jars/*.jar "$core_jar" "$ui_jar")
[ $test = 1 ] && bundles+=("$tests_jar")

conf=$wb/configuration
rm -rf "$conf"
mkdir -p "$conf"
list=
for j in "${bundles[@]}"; do
	[ -f "$j" ] || { echo "kf32-workbench: missing bundle $j" >&2; exit 1; }
	case $(basename "$j") in
	org.apache.felix.scr* | org.eclipse.equinox.common_* | org.eclipse.equinox.event_*) s='@2:start' ;;
	org.eclipse.core.runtime_*) s='@start' ;;
	*) s= ;;
	esac
	list="$list${list:+,}reference:file:$j$s"
done
cat >"$conf/config.ini" <<EOF
osgi.framework=file:/usr/share/java/eclipse-osgi-3.18.200.jar
osgi.bundles.defaultStartLevel=4
osgi.configuration.cascaded=false
eclipse.application=org.eclipse.ui.ide.workbench
osgi.bundles=$list
EOF

ini=$wb/plugin_customization.ini
{
	echo 'org.eclipse.urischeme/skipAutoRegistration=true'
	echo 'org.eclipse.ui/showIntro=false'
	if [ $test = 1 ]; then # no questions while the tests launch and suspend
		echo 'org.eclipse.debug.ui/org.eclipse.debug.ui.switch_perspective_on_suspend=always'
		echo 'org.eclipse.debug.ui/org.eclipse.debug.ui.switch_to_perspective=always'
		echo 'org.eclipse.debug.ui/org.eclipse.debug.ui.save_dirty_editors_before_launch=always'
	fi
} >"$ini"

# --- display ----------------------------------------------------------------------------------------
xvfb_pid=
java_pid=
cleanup() { # stops only what this script started
	[ -z "$java_pid" ] || kill "$java_pid" 2>/dev/null || true
	[ -z "$xvfb_pid" ] || kill "$xvfb_pid" 2>/dev/null || true
}
trap cleanup EXIT
trap 'exit 143' TERM INT HUP
if [ -z "${DISPLAY:-}" ]; then
	n=90
	while [ -e /tmp/.X$n-lock ] || [ -e /tmp/.X11-unix/X$n ]; do n=$((n + 1)); done
	Xvfb :$n -screen 0 1280x900x24 -nolisten tcp >"$wb/xvfb.log" 2>&1 &
	xvfb_pid=$!
	for _ in $(seq 100); do [ -e /tmp/.X11-unix/X$n ] && break; sleep 0.1; done
	export DISPLAY=:$n
	echo "kf32-workbench: started Xvfb on DISPLAY=$DISPLAY (pid $xvfb_pid)"
fi

# --- start ------------------------------------------------------------------------------------------
props=(-Dcom.cylano.chiponide.toolsPath="$root/stubs/kf32-gdb")
if [ $test = 1 ]; then
	# GTK settings (the file dialogs') in memory: with no session bus each dconf write fails
	export GSETTINGS_BACKEND=memory
	result=$wb/test-result.txt
	rm -f "$result"
	rm -rf "$wb/test-tmp"
	if [ -z "$ws" ]; then ws=$wb/test-workspace; rm -rf "$ws"; fi
	props+=(-Dcom.cylano.debug.tests.result="$result" -Dcom.cylano.debug.tests.sample="$root/stubs/sample"
		-Dcom.cylano.debug.tests.tmp="$wb/test-tmp" -Dcom.cylano.debug.tests.only="${KF32_TESTS:-}")
fi
ws=${ws:-$wb/workspace}
mkdir -p "$ws"
cmd=(java -Xmx1g -Djava.library.path=/usr/lib/x86_64-linux-gnu/jni:/usr/lib/jni
	-Dorg.eclipse.swt.internal.SessionManagerDBus.disable=true "${props[@]}"
	-jar "$(ls /usr/lib/eclipse/plugins/org.eclipse.equinox.launcher_*.jar | head -n 1)"
	-install "$wb" -configuration "$conf" -data "$(cd "$ws" && pwd)"
	-pluginCustomization "$ini" -consoleLog -nosplash -clean)

[ $test = 0 ] || cmd=(timeout --kill-after=30 "${KF32_TEST_TIMEOUT:-1200}" "${cmd[@]}")
rc=0
"${cmd[@]}" </dev/null &
java_pid=$!
wait "$java_pid" || rc=$?
java_pid=
[ $test = 1 ] || exit $rc
[ $rc = 0 ] || echo "kf32-workbench: the workbench exited with $rc" >&2
line=$(tail -n 1 "$result" 2>/dev/null || true)
if [[ $line =~ ^([0-9]+)\ passed,\ ([0-9]+)\ failed ]] && [ "${BASH_REMATCH[2]}" = 0 ] && [ "${BASH_REMATCH[1]}" -gt 0 ]; then
	exit 0
fi
echo "kf32-workbench: the in-workbench tests did not pass (${line:-no result})" >&2
exit 1
