# Unpacks the AARs Maven hands in; aapt links all resources (v10: no res/navigation).
set -e
t=target
rm -rf $t/res && mkdir -p $t/classes $t/gen $t/aar && cp -r src/main/res $t/res && mv $t/res/navigation $t/res/xml
(echo '<resources>'; for f in $t/res/xml/*; do n=$(basename $f .xml); echo "<item type=\"navigation\" name=\"$n\">@xml/$n</item>"; done
 echo '</resources>') > $t/res/values/navigation_files.xml
S="-S $t/res" P=
for a; do
  d=$t/aar/$(basename $a .aar) && unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d $t/classes
  [ ! -d $d/res ] || S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
find $t/res $t/aar -path '*/res/*.xml' | xargs sed -i 's#@id/#@+id/#g
  s/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g'
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml $S -J $t/gen -F $t/app.apk --extra-packages ${P#:}
javac -nowarn -d $t/classes $(find $t/gen -name R.java)
