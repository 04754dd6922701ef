/*
 * SAX handler that, inside a root element, reads an integer showAd attribute from each element
 * into paramMap, keyed by the element's local name, and also saves four known names (compared
 * ignoring case) to the ad configuration. The rootPending, skipping and inElement flags track
 * whether parsing is inside root: startDocument sets them, the first root start enters root and
 * the matching root end leaves it.
 */
package cn.zenrevik.mod.shield;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ShieldParamHandler extends DefaultHandler {
    private final StringBuilder textBuffer = new StringBuilder();
    /**
     * Stays null until the first element inside root is seen; startDocument does not clear it, so
     * one handler reused for several documents keeps earlier entries.
     */
    HashMap<String, Integer> paramMap;
    private boolean rootPending;
    private boolean skipping;
    private boolean inElement;

    ShieldParamHandler() {
    }

    private void resetState() {
        this.rootPending = true;
        this.skipping = false;
        this.inElement = false;
    }

    private void readShowAdAttr(String elementName, String qName, Attributes attributes) {
        if (!this.isInElement()) {
            return;
        }
        try {
            if (this.paramMap == null) {
                this.paramMap = new HashMap<String, Integer>(16);
            }
            String showAd = attributes.getValue("showAd");
            if (TextUtils.isEmpty(showAd)) {
                return;
            }
            // A non-numeric value throws here and is swallowed below, so that element adds
            // nothing; for example, showAd="0" on carAudioAd stores carAudioAd -> 0 in paramMap
            // and CarAudioAd = 0 in the ad section.
            int value = Integer.parseInt(showAd);
            this.paramMap.put(elementName, value);
            String cfgKey;
            if ("CarKaipingAd".equalsIgnoreCase(elementName)) {
                cfgKey = "CarKaipingAd";
            } else if ("CarAudioAd".equalsIgnoreCase(elementName)) {
                cfgKey = "CarAudioAd";
            } else if ("CarActionHTML".equalsIgnoreCase(elementName)) {
                cfgKey = "CarActionHTML";
            } else if ("CarPlaylistNum".equalsIgnoreCase(elementName)) {
                cfgKey = "CarPlaylistNum";
            } else {
                // Any other name is kept only in paramMap.
                return;
            }
            ConfMgr.setIntValue("ad", cfgKey, value, false);
        }
        catch (Exception ex) {
            return;
        }
    }

    private boolean isInElement() {
        return this.inElement;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        this.textBuffer.append(ch, start, length);
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (!this.rootPending && "root".equalsIgnoreCase(localName)) {
            this.rootPending = true;
            this.skipping = false;
            this.inElement = false;
        }
        // Collected text is discarded at each element end; only attributes are used.
        this.textBuffer.setLength(0);
    }

    @Override
    public void startDocument() {
        this.resetState();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (this.rootPending && "root".equalsIgnoreCase(localName)) {
            this.rootPending = false;
            return;
        }
        if (!this.rootPending && !this.skipping) {
            this.inElement = true;
            this.readShowAdAttr(localName, qName, attributes);
        }
    }
}
