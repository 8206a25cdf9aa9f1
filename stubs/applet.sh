#!/usr/bin/env bash
# Stand-in host for the applet start: builds upaint, signs its jars with a key made on the spot,
# writes a JNLP whose codebase is the stand-in server (server.UploadServer), starts that server
# and runs the applet in IcedTea-Web's javaws (Debian package icedtea-netx).
# Use: stubs/applet.sh [PORT] [FOLDER]    (defaults 8080 and target/server)
set -eu
cd "$(dirname "$0")/.."
port=${1:-8080}
folder=$(realpath -m "${2:-target/server}")
out=target/applet
rm -rf "$out"; mkdir -p "$out" "$folder"
mvn -B -q package -DskipTests
mvn -B -q dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory="$out"
cp target/upaint-1.0.jar "$out/upaint.jar"
printf 'Permissions: all-permissions\nCodebase: *\n' > "$out/manifest.txt"
key=$(mktemp -d)
keytool -genkeypair -alias upaint -keyalg RSA -dname CN=upaint -validity 2 \
	-keystore "$key/ks" -storepass upaintks -keypass upaintks >/dev/null 2>&1
jars=""
for j in "$out"/*.jar; do
	zip -q -d "$j" 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' >/dev/null 2>&1 || true
	jar ufm "$j" "$out/manifest.txt" 2>/dev/null
	jarsigner -keystore "$key/ks" -storepass upaintks "$j" upaint >/dev/null
	main=""; [ "$(basename "$j")" = upaint.jar ] && main=' main="true"'
	jars="$jars<jar href=\"file://$(realpath "$j")\"$main/>"
done
rm -rf "$key"
cat > "$out/upaint.jnlp" <<JNLP
<?xml version="1.0" encoding="UTF-8"?>
<jnlp spec="1.0+" codebase="http://127.0.0.1:$port/">
<information><title>upaint</title><vendor>sio29</vendor></information>
<security><all-permissions/></security>
<resources><j2se version="1.7+"/>$jars</resources>
<applet-desc main-class="sio29.upaint.upaint" name="upaint" width="800" height="600">
<param name="width" value="800"/><param name="height" value="600"/>
</applet-desc>
</jnlp>
JNLP
java -cp target/classes server.UploadServer "$port" "$folder" &
trap 'kill $!' EXIT
sleep 1
javaws -Xnofork -Xtrustall "$out/upaint.jnlp"
