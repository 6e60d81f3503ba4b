/*
 * Loads one XML file into an in-memory DOM when constructed, then answers XPath queries against
 * that tree and can write it back to disk. The constructor has to succeed for the rest to work: a
 * parse failure is only logged, and the query methods then catch the resulting exception, log it
 * and return null. Elements from CreateElement belong to the same document, so once they are
 * attached, saveToFile writes them along with any other edits to the tree.
 */
package lanrolix.titc.common;

import android.util.Log;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlHelper {
	
	private DocumentBuilderFactory m_factory = null;
	private DocumentBuilder m_builder = null;
	private Document m_doc = null;
	private XPathFactory m_xPathfactory = null;
	private String m_xml_fname; // input xml document file name
	 
	public XmlHelper(String xml_doc_file_name)
	{
		m_xml_fname = xml_doc_file_name;
		try{
		   m_factory = DocumentBuilderFactory.newInstance();
		   m_builder = m_factory.newDocumentBuilder();
		   // resolve external entities to empty content instead of loading them
		   m_builder.setEntityResolver(new EntityResolver() {
			   @Override
			   public InputSource resolveEntity(String publicId, String systemId) {
				   return new InputSource(new StringReader(""));
			   }
		   });
	       m_doc = m_builder.parse(new File(m_xml_fname));
	       m_xPathfactory = XPathFactory.newInstance();
		}catch(SAXException ex){
		    // A SAXException may wrap the underlying cause, so the wrapped exception is logged
		    // when there is one, and the wrapper otherwise.
		    Exception x = ex.getException();
		    Log.e("TCalendar", ((x == null) ? ex : x).toString());
		}
		catch(Throwable t){
			Log.e("TCalendar", t.toString());
		}
	}
	
	/**
	 * Evaluates as an XPath string. A path that matches nothing gives an empty string, while a bad
	 * expression or an unparsed document gives null, so callers can tell the two apart.
	 */
	public String GetString(String xpath_str)
	{
		String result = null;
		
	    try{	
		  XPath xpath = m_xPathfactory.newXPath();
		  XPathExpression expr = xpath.compile(xpath_str); 
		  result = (String) expr.evaluate(m_doc, XPathConstants.STRING);	
	    }catch(Exception ex){
	    	Log.e("TCalendar", ex.toString());
	    	result = null;
	    }	    
	    return result;    
	}
    /**
     * Returns the first matching node in document order. It returns null both when nothing matches
     * and when evaluation fails.
     */
    public Node GetNode(String xpath_str)
    {
	    Node tmp = null;
	    try{	
		  XPath xpath = m_xPathfactory.newXPath();
		  XPathExpression expr = xpath.compile(xpath_str); 
		  tmp = (Node)expr.evaluate(m_doc, XPathConstants.NODE);	
	    }catch(Exception ex){
	    	Log.e("TCalendar", ex.toString());
	    	tmp = null;
	    }
	    return tmp;    
    }
    
    
    /**
     * The element is owned by the loaded document but not attached; it must be appended into the
     * tree before saveToFile will write it.
     */
    public Element CreateElement(String name){
    	 return m_doc.createElement(name);
    }
    
    /**
     * Writes to a sibling temporary file first, so a failed transform leaves the existing file
     * untouched. For example, "cal.xml" is written as "cal.xml.tmp", then the old file is deleted
     * and the temporary one is renamed to it. A null argument targets the file loaded in the
     * constructor. False is returned only when writing the temporary file fails.
     */
    public boolean saveToFile(String xml_fname) {
    	 String fname;
    	 File tmp_f; // temporary file
    	
    	 try{
			if(xml_fname == null)
				fname = m_xml_fname;
			else
				fname = xml_fname;
			
			tmp_f = new File(fname + ".tmp");
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			Result output = new StreamResult(tmp_f);
			Source input = new DOMSource(m_doc);
			transformer.transform(input, output);
		}
		catch(Exception e){
			Log.e("TCalendar", e.toString());
			return false;
		}
		
    	File xml_f = new File(fname);
    	if(xml_f.exists()){
    		if(!xml_f.delete()){
    			Log.e("TCalendar", String.format("Fail to delete existing file [%s]", fname));
    		}
    	}
    	// Readable and writable by the owner, before it takes the final name.
    	tmp_f.setReadable(true, true);
    	tmp_f.setWritable(true, true);
    	tmp_f.renameTo(xml_f);
    	return true;
    }
    
    public NodeList GetNodeList(String xpath_str)
    {
	    NodeList tmp = null;
	    try{	
		  XPath xpath = m_xPathfactory.newXPath();
		  XPathExpression expr = xpath.compile(xpath_str); 
		  tmp = (NodeList)expr.evaluate(m_doc, XPathConstants.NODESET);	
	    }catch(Exception ex){
	    	Log.e("TCalendar", ex.toString());
	    	tmp = null;
	    }	    
	    return tmp;    
    }
    
    /**
     * Returns the attribute's text, or null when the node has no attribute of that name.
     */
    public static String getXmlAttr(Node node, String attr_name){
    	NamedNodeMap attr = node.getAttributes();
    	Node nodeAttr = attr.getNamedItem(attr_name);
    	return (nodeAttr == null) ? null : nodeAttr.getTextContent();
    }
}
