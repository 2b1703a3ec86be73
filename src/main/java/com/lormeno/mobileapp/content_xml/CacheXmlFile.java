package com.lormeno.mobileapp.content_xml;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

/**
 * A module's content XML, kept from a string or a stream:
 * <pre>
 * &lt;content rootNodeId="root"&gt;
 *   &lt;ctis&gt;&lt;cti id="guide" name="Guide"/&gt;&lt;/ctis&gt;
 *   &lt;classifications&gt;&lt;classification guid="i1" id="outdoor" name="Outdoor"/&gt;&lt;/classifications&gt;
 *   &lt;item guid="f1" parentGuid="root" isFolder="1"&gt;&lt;title&gt;Guides&lt;/title&gt;&lt;/item&gt;
 *   &lt;item guid="i1" parentGuid="f1" isFolder="0"&gt;&lt;title&gt;...&lt;/title&gt;&lt;keywords&gt;a, b&lt;/keywords&gt;&lt;/item&gt;
 * &lt;/content&gt;
 * </pre>
 */
public class CacheXmlFile
{
    private Document mDocument;

    /** Keeps the XML of the string, else of the stream; with neither, storeCacheXml gives it. */
    public CacheXmlFile(Context context, String xml, InputStream xmlStream)
    {
        try
        {
            if (xml != null)
            {
                storeCacheXml(xml);
            } else if (xmlStream != null)
            {
                storeCacheXml(xmlStream);
            }
        } catch (IOException e)
        {
            DebugLog.ex(e);
        }
    }

    /** Keeps the XML; XML that doesn't parse leaves nothing kept. */
    public void storeCacheXml(String xml)
    {
        try
        {
            parse(new InputSource(new StringReader(xml)));
        } catch (IOException e)
        {
            DebugLog.ex(e);
        }
    }

    public void storeCacheXml(InputStream xmlStream) throws IOException
    {
        if (xmlStream == null)
        {
            throw new IOException("no content");
        }
        try
        {
            parse(new InputSource(xmlStream));
        } finally
        {
            xmlStream.close();
        }
    }

    /**
     * The content's root node: the rootNodeId of the content element, or, with parentOfFirstItem,
     * the parent of the first item. Null when nothing is kept.
     */
    public String getRootNodeIdFromCacheXML(boolean parentOfFirstItem)
    {
        if (mDocument == null)
        {
            return null;
        }
        if (parentOfFirstItem)
        {
            ArrayList<ContentValues> items = getRows("/content/item");
            return items.isEmpty() ? null : items.get(0).getAsString("parentGuid");
        }
        return mDocument.getDocumentElement().getAttribute("rootNodeId");
    }

    /**
     * A row for each element that the XPath finds: its attributes and the texts of its child
     * elements, by name. Empty when nothing is kept; an XPath that isn't one throws
     * IllegalArgumentException.
     */
    public ArrayList<ContentValues> getRows(String xpath)
    {
        ArrayList<ContentValues> rows = new ArrayList<>();
        if (mDocument == null)
        {
            return rows;
        }
        if (xpath == null)
        {
            throw new IllegalArgumentException("no XPath");
        }
        NodeList nodes;
        try
        {
            nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, mDocument, XPathConstants.NODESET);
        } catch (XPathExpressionException e)
        {
            throw new IllegalArgumentException(xpath, e);
        }
        for (int i = 0; i < nodes.getLength(); i++)
        {
            if (nodes.item(i) instanceof Element)
            {
                rows.add(toRow((Element) nodes.item(i)));
            }
        }
        return rows;
    }

    private void parse(InputSource source) throws IOException
    {
        mDocument = null;
        try
        {
            mDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
        } catch (SAXException | ParserConfigurationException e)
        {
            DebugLog.ex(e);
        }
    }

    private static ContentValues toRow(Element element)
    {
        ContentValues row = new ContentValues();
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
        {
            row.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child instanceof Element)
            {
                row.put(child.getNodeName(), child.getTextContent().trim());
            }
        }
        return row;
    }
}
