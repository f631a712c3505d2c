#!/usr/bin/env bash
# Starts the GDE as its users do: IcedTea-Web's javaws, without forking, from the PLC
# stand-in (stubs/start-plc.sh must run). The stand-in's signer is first put among the
# user's trusted certificates, as a user does who accepts it once in javaws' dialog.
# Extra arguments go to javaws, e.g. -param MODE=VIEW_RO -param LOAD=second
set -e
certs="${XDG_CONFIG_HOME:-$HOME/.config}/icedtea-web/security/trusted.certs"
mkdir -p "$(dirname "$certs")"
curl -sf http://localhost/gde-signer.pem -o /tmp/gde-signer.pem
keytool -delete -alias gde-stand-in -keystore "$certs" -storepass changeit > /dev/null 2>&1 || true
keytool -importcert -noprompt -alias gde-stand-in -file /tmp/gde-signer.pem -keystore "$certs" -storepass changeit
exec javaws -Xnofork -jnlp http://localhost/gde.jnlp "$@"
