#!/usr/bin/env bash
# Starts the PLC stand-in (the PLC is a device): the folder stubs/plc served as it is,
# over HTTP on port 80 (python3 -m http.server) and over FTP on port 21 (pyftpdlib,
# user plc, password plcpass, writable). It first puts the jars that `mvn package`
# built beside the folder's files, signed with a key of its own (the applet needs all
# permissions for its FTP client), and writes WPassWord from conf/password.txt.
# Runs until it is stopped (Ctrl-C, or kill its process).
set -e
here=$(cd "$(dirname "$0")" && pwd)
cd "$here/plc"
mkdir -p gdt lib
cp "$here/../target/gde.jar" "$here/../target/gde-palette.jar" .
cp "$here"/../target/lib/commons-net-*.jar lib/commons-net.jar
cp "$here"/../target/lib/commons-io-*.jar lib/commons-io.jar
keystore="$here/../target/gde-signing.p12"
[ -f "$keystore" ] || keytool -genkeypair -alias gde -keyalg RSA -validity 3650 -dname "CN=GDE stand-in signer" \
  -storetype PKCS12 -keystore "$keystore" -storepass gdesign -keypass gdesign
for jar in gde.jar gde-palette.jar lib/commons-net.jar lib/commons-io.jar; do
  jarsigner -keystore "$keystore" -storepass gdesign "$jar" gde > /dev/null
done
keytool -exportcert -alias gde -keystore "$keystore" -storepass gdesign -rfc -file gde-signer.pem
# WPassWord: the password's bytes and a zero byte that ends them, each XOR 0x55
/usr/bin/python3 -c 'import sys; p=open("conf/password.txt","rb").readline().strip(); sys.stdout.buffer.write(bytes(b^0x55 for b in p+b"\0"))' > WPassWord
/usr/bin/python3 -m http.server 80 --bind 127.0.0.1 > "$here/../target/plc-http.log" 2>&1 &
http=$!
trap 'kill $http 2>/dev/null' EXIT
/usr/bin/python3 -m pyftpdlib -i 127.0.0.1 -p 21 -w -d . -u plc -P plcpass
