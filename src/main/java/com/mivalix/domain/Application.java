/*
 * Spring component that reports the running version and whether a newer release exists. On
 * construction and on each update call, it fetches a remote XML release descriptor, reads its
 * number, file, version and download elements, and compares the remote build number with the local
 * one. Any exception is swallowed, so before the first successful fetch the strings are null and
 * the out-of-date flag is false.
 */
package com.mivalix.domain;

import com.mivalix.common.NumberUtility;
import com.mivalix.init.Version;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@Component
public class Application {
    /**
     * The build part comes from Version.NUMBER, the same number compared against the remote build.
     */
    private String mMyVersion = "0.2.18 (Build " + Version.NUMBER + ")";
    private boolean mOutOfDate;
    private String mLatestVersion;
    private String mFileLink;
    private String mWebsiteLink;

    /**
     * The constructor performs a network fetch, so creating this component waits until the request
     * finishes or fails.
     */
    public Application() {
        this.websiteUpdate();
    }

    public void update() {
        this.websiteUpdate();
    }

    private void websiteUpdate() {
        try {
            DocumentBuilderFactory aFactory = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities or DTDs from the remote document
            aFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            aFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            aFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            aFactory.setExpandEntityReferences(false);
            DocumentBuilder aBuilder = aFactory.newDocumentBuilder();

            String aURL = "http://www.movies.example/software/movies/release.xml";
            Document aDoc = aBuilder.parse(aURL);
            aDoc.getDocumentElement().normalize();

            // When the number element cannot be read as an integer, build 0 is used instead of
            // failing.
            Integer aVersionNumber = NumberUtility.toInt(getValue(aDoc, "number"));
            if (aVersionNumber == null) {
                aVersionNumber = 0;
            }
            mFileLink = getValue(aDoc, "file");
            // For example, version 0.2.19 with number 120 gives "0.2.19 (Build 120)"; a missing
            // version element puts "null" in front.
            mLatestVersion = getValue(aDoc, "version") + " (Build " + aVersionNumber + ")";
            mWebsiteLink = getValue(aDoc, "download");
            // Out of date only when the remote build is strictly greater; an equal build is
            // current.
            mOutOfDate = aVersionNumber > Version.NUMBER;
        } catch (Exception aException) {
        }
    }

    private String getValue(Document aDoc, String aTagName) {
        NodeList aList = aDoc.getElementsByTagName(aTagName);
        // Only a tag that occurs exactly once is read; zero or several matches, or an element with
        // no child node, give null.
        if (aList != null && aList.getLength() == 1) {
            Node aNode = aList.item(0);
            if (aNode != null && aNode.getFirstChild() != null) {
                return aNode.getFirstChild().getNodeValue();
            }
        }
        return null;
    }

    public String getMyVersion() {
        return this.mMyVersion;
    }

    public boolean isOutOfDate() {
        return this.mOutOfDate;
    }

    public String getLatestVersion() {
        return mLatestVersion;
    }

    public String getFileLink() {
        return mFileLink;
    }

    public String getWebsiteLink() {
        return mWebsiteLink;
    }
}
