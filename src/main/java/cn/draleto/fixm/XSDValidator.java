/*
 * Checks generated XML files against the FIXM schema for each version given, defaulting to core4.2
 * and core4.1. main looks up the schema path in SysConfig's xsdversion map and the XML directory
 * in its xmlpath map, then calls validate_xml. validate_xml compiles the schema once and validates
 * every .xml file in the directory, printing true or false for each. xml_validate is a separate
 * single-file route: dom4j parses the document, then a schema-aware SAX parser validates it and an
 * error handler collects the errors.
 */
package cn.draleto.fixm;

import cn.draleto.fixm.utils.SysConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.dom4j.Document;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.SAXValidator;
import org.dom4j.io.XMLWriter;
import org.dom4j.util.XMLErrorHandler;
import org.xml.sax.SAXException;

public class XSDValidator {
    /**
     * This static default is replaced in main for each version before it is used.
     */
    private static String xsdpath = "./xsd/schemas/core/Fixm.xsd";

    private static String xmlpath = "./xsd/";

    public static void main(String[] args) {
        SysConfig.getInstance();
        String[] versions = null;
        if (args != null && args.length > 0) {
            versions = args;
        } else {
            versions = new String[] { "core4.2", "core4.1" };
        }
        for (String ver : versions) {
            xsdpath = SysConfig.getInstance().getXsdversionMap().get(ver);
            XSDValidator validator = new XSDValidator();
            // An exception for one version is printed, and the loop moves on to the next version.
            try {
                validator
                        .validate_xml(
                                xsdpath,
                                SysConfig.getInstance().getXmlpathMap().get(ver));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns false when either path is missing or any .xml file fails validation. Otherwise it
     * returns true, including when the directory has no .xml files or the path is a plain file.
     */
    public boolean validate_xml(String xsd_file_path, String xml_file_path)
            throws SAXException, IOException {
        boolean bl = false;
        SchemaFactory schemaFactory = SchemaFactory
                .newInstance("http://www.w3.org/2001/XMLSchema");
        System.out.println("reading xsd file.........");
        File schemaFile = new File(xsd_file_path);
        File dir = new File(xml_file_path);
        if (!schemaFile.exists() || !dir.exists()) {
            System.err.println(xsd_file_path + " or " + xml_file_path
                    + " is not exists!");
            return false;
        }
        // A schema that fails to compile throws a SAXException, which propagates to the caller.
        Schema schema = schemaFactory.newSchema(schemaFile);
        System.out.println("reading xsd file");
        Validator validator = schema.newValidator();
        // do not resolve external DTDs referenced by the validated documents
        validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        System.out.println("generate the xsd validator......");
        // The result starts as true only once the schema and validator exist, and any failing file
        // clears it.
        bl = true;
        if (dir != null && dir.isDirectory()) {
            // Entries whose names do not end in .xml are skipped. The one Validator instance is
            // reused for each file in turn.
            for (File f : dir.listFiles()) {
                try {
                    if (f.getName().endsWith(".xml")) {
                        InputStream in = new FileInputStream(f);
                        Source source = new StreamSource(in);
                        try {
                            validator.validate(source);
                            System.out.println(f.getName() + "  ->  true");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            System.out.println(f.getName() + "  ->  false");
                            bl = false;
                        } finally {
                            // The stream is closed whether validation passed or threw.
                            in.close();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
        return bl;
    }

    /**
     * Errors are gathered in the XMLErrorHandler rather than thrown. Any exception, such as a
     * parse failure, prints a failure message with its reason instead of propagating.
     */
    public void xml_validate(String xsd_file_path, String xml_file_path) {
        try {
            XMLErrorHandler errorHandler = new XMLErrorHandler();
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // setValidating together with the schemaLanguage property below makes the parser
            // validate against W3C XML Schema rather than a DTD.
            factory.setValidating(true);
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            SAXReader xmlReader = new SAXReader();
            // do not resolve external entities while reading the document
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document xmlDocument = xmlReader.read(new File(
                    xml_file_path));
            parser.setProperty(
                    "http://java.sun.com/xml/jaxp/properties/schemaLanguage",
                    "http://www.w3.org/2001/XMLSchema");
            parser.setProperty(
                    "http://java.sun.com/xml/jaxp/properties/schemaSource",
                    "file:" + xsd_file_path);
            SAXValidator validator = new SAXValidator(parser.getXMLReader());
            validator.setErrorHandler(errorHandler);
            validator.validate(xmlDocument);
            XMLWriter writer = new XMLWriter(OutputFormat.createPrettyPrint());
            if (errorHandler.getErrors().hasContent()) {
                System.out.println("XML文件通过XSD文件校验失败！");
                // The collected errors element is pretty-printed to standard output.
                writer.write(errorHandler.getErrors());
            } else {
                System.out.println("Good! XML文件通过XSD文件校验成功！");
            }
        } catch (Exception ex) {
            System.out.println("XML文件: " + xml_file_path + " 通过XSD文件:"
                    + xsd_file_path + "检验失败。\n原因： " + ex.getMessage());

            ex.printStackTrace();
        }
    }
}
