/*
 * Reads drug records from an XML stream with an XmlPullParser, walking start-tag, text and end-tag
 * events in one forward pass. parse builds a light summary bean for every drug element and returns
 * them in document order, while parseDetail fills one detailed bean and returns the one begun at
 * the last drug start tag. Both keep boolean flags: a start tag raises one, and the next end tag
 * lowers it, so text events are routed to whichever field is open. parseDetail also handles
 * compound elements such as classification, category and dosage, using inner loops that consume
 * events up to that element's own closing tag.
 */
package com.elterex.drugsbook.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParser {
    /**
     * Returns one DrugBean per drug element, in document order, or an empty list when the input
     * holds no drug element. A fresh parser is built on every call, so calls share no state, and
     * the stream is read but not closed here.
     */
    public static List<DrugBean> parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory= XmlPullParserFactory.newInstance();
        XmlPullParser xpp=factory.newPullParser();
        // A null encoding makes the parser work out the encoding from the document itself instead
        // of being told one.
        xpp.setInput(in,null);

        // The cursor starts on START_DOCUMENT, which matches none of the branches below, so the
        // first loop pass only advances.
        int eventType = xpp.getEventType();
        List<DrugBean> index=new ArrayList<DrugBean>();
        // This first bean is a placeholder. Only a drug end tag adds a bean to the list, and in
        // well-formed input a drug start tag always replaces the placeholder before that.
        DrugBean drugBean=new DrugBean();
        // Normally at most one of these flags is raised at a time, since each field element is
        // closed before the next one opens.
        boolean inDrugbankId=false;
        boolean inName=false;
        boolean inSynonym=false;
        boolean inDescription=false;
        boolean inIndication=false;

        // Counter
        int counter=0;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                // Names are compared exactly. With namespace processing off, getName keeps any
                // prefix, so a prefixed tag such as x:drug would match nothing here.
                if (xpp.getName().equals("drug")){
                    // A new bean is created rather than the old one being cleared, so the bean
                    // already added to the list keeps its values.
                    drugBean=new DrugBean();
                    counter++;
                } else if (xpp.getName().equals("drugbank-id")) {
                    // As in parseDetail, only the first id, name and description count, so those
                    // of nested elements such as drug interactions leave the drug's own alone.
                    if(drugBean.getId()==null){
                        inDrugbankId=true;
                    }
                } else if(xpp.getName().equals("name")){
                    if(drugBean.getName()==null){
                        inName=true;
                    }
                } else if(xpp.getName().equals("synonym")){
                    // Synonyms have no first-only guard, so every synonym element of the drug is
                    // collected.
                    inSynonym=true;
                } else if(xpp.getName().equals("description")){
                    if(drugBean.getDescription()==null){
                        inDescription=true;
                    }
                } else if (xpp.getName().equals("indication")){
                    // Indication has no null guard here, unlike parseDetail, so text from a later
                    // indication element replaces an earlier one.
                    inIndication=true;
                }
            } else if (eventType == XmlPullParser.TEXT) {
                // Whitespace-only text between tags is skipped, but kept text is stored untrimmed.
                // Each non-blank TEXT event within one flagged element calls the setter again, so
                // later text overwrites earlier text. Synonyms are appended instead.
                if (inDrugbankId){
                    // Example: for <drugbank-id>\n</drugbank-id> the only text is blank, so the id
                    // stays null and the next drugbank-id element can still set it.
                    if (!xpp.getText().trim().equals("")) {
                        drugBean.setId(xpp.getText());
                    }
                }else if (inName){
                    if (!xpp.getText().trim().equals("")) {
                        drugBean.setName(xpp.getText());
                    }
                } else if(inSynonym){
                    if (!xpp.getText().trim().equals("")) {
                        drugBean.addSynonym(xpp.getText());
                    }
                } else if (inDescription){
                    if (!xpp.getText().trim().equals("")) {
                        drugBean.setDescription(xpp.getText());
                    }
                } else if (inIndication){
                    if (!xpp.getText().trim().equals("")) {
                        drugBean.setIndication(xpp.getText());
                    }
                }
            } else if(eventType == XmlPullParser.END_TAG) {
                // A finished drug element is added to the index
                if (xpp.getName().equals("drug")){
                    // The bean is added only at its closing tag, by which point all of its
                    // children have been read.
                    index.add(drugBean);
                }
                // Each end tag lowers just one flag, the first raised one in this order. A child
                // element's end tag also lands here, so a flagged element with nested children
                // stops taking text once its first child closes.
                if (inDrugbankId){
                    inDrugbankId=false;
                }else if (inName){
                    inName=false;
                } else if(inSynonym){
                    inSynonym=false;
                } else if (inDescription){
                    inDescription=false;
                } else if (inIndication){
                    inIndication=false;
                }
            }
            // next moves one event at a time, so each tag and text chunk passes through the
            // branches above once.
            eventType = xpp.next();
        }

        // Parsing is done
        return index;
    }

    /**
     * Each drug start tag throws away the bean built so far. With several drug elements, only the
     * last one begun is returned. With none, a new empty bean comes back, never null.
     */
    public static DrugDetailBean parseDetail(InputStream inputStream) throws XmlPullParserException, IOException {
        // Initializing the parser
        XmlPullParserFactory factory= XmlPullParserFactory.newInstance();
        // With namespaces on, getName returns the local part, so prefixed elements still match the
        // plain names tested below.
        factory.setNamespaceAware(true);
        XmlPullParser xpp=factory.newPullParser();
        xpp.setInput(inputStream,null);

        // Start to read the input content
        int eventType = xpp.getEventType(); //event type
        DrugDetailBean data=new DrugDetailBean(); // Data pack
        int counter=0;

        // Flags
        boolean inDrugbankId=false;
        boolean inName=false;
        boolean inSynonym=false;
        boolean inDescription=false;
        boolean inIndication=false;
        boolean inGroup = false;
        boolean inCasNumber = false;
        boolean inPharmacodynamics = false;
        boolean inToxicity = false;
        boolean inHalfLife = false;
        boolean inAbsorption = false;
        boolean inGeneralReferences = false;
        boolean inSynthesisReferences = false;
        // When an inner loop below breaks on its element's closing tag, the next call at the
        // bottom of this loop steps past that tag. The END_TAG branch here therefore never sees
        // it.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                if (xpp.getName().equals("drug")){
                    data=new DrugDetailBean();
                    counter++;
                } else if (xpp.getName().equals("drugbank-id")) {
                    if(data.getId()==null){
                        inDrugbankId=true;
                    }
                } else if(xpp.getName().equals("name")){
                    if(data.getName()==null){
                        inName=true;
                    }
                } else if(xpp.getName().equals("synonym")){
                    inSynonym=true;
                } else if(xpp.getName().equals("description")){
                    if (data.getDescription()==null){
                        inDescription=true;
                    }
                } else if (xpp.getName().equals("indication")){
                    // Unlike parse, indication is first-only here, so a later indication element
                    // cannot replace it.
                    if(data.getIndication()==null){
                        inIndication=true;
                    }
                } else if (xpp.getName().equals("group")){
                    // Group, cas-number and synonym have no null guard. Groups and synonyms
                    // accumulate, while a later cas-number replaces an earlier one.
                    inGroup=true;
                } else if (xpp.getName().equals("atc-code")){
                    // The ATC code is taken from the element's code attribute, not its text. The
                    // null namespace argument matches an attribute written without a prefix.
                    data.addAtc_code(xpp.getAttributeValue(null,"code"));
                } else if (xpp.getName().equals("cas-number")){
                    inCasNumber=true;
                } else if (xpp.getName().equals("pharmacodynamics")){
                    if(data.getPharmacodynamics()==null){
                        inPharmacodynamics=true;
                    }
                } else if (xpp.getName().equals("toxicity")){
                    if(data.getToxicity()==null){
                        inToxicity=true;
                    }
                } else if (xpp.getName().equals("half-life")){
                    if(data.getHalf_life()==null){
                        inHalfLife=true;
                    }
                } else if (xpp.getName().equals("absorption")){
                    if (data.getAbsorption()==null){
                        inAbsorption=true;
                    }
                } else if(xpp.getName().equals("general-references")){
                    if(data.getGeneral_references()==null){
                        inGeneralReferences=true;
                    }
                } else if (xpp.getName().equals("synthesis-reference")){
                    if(data.getSynthesis_references()==null){
                        inSynthesisReferences=true;
                    }
                } else if (xpp.getName().equals("classification")){
                    // Classification reads on until its own closing tag is reached.
                    Classification classification=new Classification();
                    // This cursor lets the inner loop read events itself, without returning to the
                    // outer loop until the classification element closes.
                    int now=xpp.next(); //Read the next
                    // These are separate flags because classification has its own description
                    // child. Routing it through inDescription would overwrite the drug's
                    // description.
                    boolean inClassificationDescription=false;
                    boolean inDirectParent=false;
                    boolean inKingdom=false;
                    boolean inSuperclass=false;
                    boolean inClass=false;
                    boolean inSubclass=false;
                    boolean inAlternativeParent=false;
                    boolean inSubstituent=false;
                    // No depth is counted, so the first classification end tag met ends this loop.
                    while (true){
                        if (now==XmlPullParser.START_TAG){
                            if (xpp.getName().equals("description")){
                                inClassificationDescription=true;
                            } else if (xpp.getName().equals("direct-parent")){
                                inDirectParent=true;
                            } else if (xpp.getName().equals("kingdom")){
                                inKingdom=true;
                            } else if (xpp.getName().equals("superclass")){
                                inSuperclass=true;
                            } else if (xpp.getName().equals("class")){
                                inClass=true;
                            } else if (xpp.getName().equals("subclass")){
                                inSubclass=true;
                            } else if (xpp.getName().equals("alternative-parent")){
                                inAlternativeParent=true;
                            } else if (xpp.getName().equals("substituent")){
                                inSubstituent=true;
                            }
                        } else if (now==XmlPullParser.TEXT) {
                            if (inClassificationDescription){
                                if (!xpp.getText().trim().equals("")) {
                                    classification.setDescription(xpp.getText());
                                }
                            }else if (inDirectParent){
                                if (!xpp.getText().trim().equals("")) {
                                    classification.setDirect_parent(xpp.getText());
                                }
                            }else if (inKingdom){
                                if (!xpp.getText().trim().equals("")) {
                                    classification.setKingdom(xpp.getText());
                                }
                            }else if (inSuperclass){
                                if (!xpp.getText().trim().equals("")) {
                                    classification.setSuperclass(xpp.getText());
                                }
                            }else if (inClass){
                                if (!xpp.getText().trim().equals("")) {
                                    classification.set_class(xpp.getText());
                                }
                            }else if (inSubclass){
                                if (!xpp.getText().trim().equals("")) {
                                    classification.setSubclass(xpp.getText());
                                }
                            }else if (inAlternativeParent){
                                if (!xpp.getText().trim().equals("")) {
                                    // Alternative parents and substituents are appended, one per
                                    // element. The other classification fields keep the last
                                    // non-blank text they receive.
                                    classification.addAlternative_parent(xpp.getText());
                                }
                            }else if (inSubstituent){
                                if (!xpp.getText().trim().equals("")) {
                                    classification.addSubstituent(xpp.getText());
                                }
                            }

                        }else if(now==XmlPullParser.END_TAG) {
                            // Breaking out.
                            if (xpp.getName().equals("classification")){
                                // The classification is stored only at its closing tag, so a later
                                // classification element replaces an earlier one.
                                data.setClassification(classification);
                                break;
                            }
                            // As in the outer loop, each end tag lowers only the first raised
                            // flag, and any child end tag counts.
                            if (inClassificationDescription){
                                inClassificationDescription=false;
                            }else if (inDirectParent){
                                inDirectParent=false;
                            }else if (inKingdom){
                                inKingdom=false;
                            }else if (inSuperclass){
                                inSuperclass=false;
                            }else if (inClass){
                                inClass=false;
                            }else if (inSubclass){
                                inSubclass=false;
                            }else if (inAlternativeParent){
                                inAlternativeParent=false;
                            }else if (inSubstituent){
                                inSubstituent=false;
                            }
                        }

                        now=xpp.next();
                    }
                } else  if (xpp.getName().equals("category")){ //category
                    // Initializing the category class
                    Category category=new Category();

                    // Reading the next
                    int now=xpp.next();

                    // Reading field by field
                    while (true){
                        if (now==XmlPullParser.START_TAG){
                            // Category-based fields
                            if (xpp.getName().equals("category-name")){
                                // nextText returns the element's text and leaves the cursor on its
                                // end tag. The next call below then steps past that tag, so a
                                // child's end tag never reaches the category check.
                                String text=xpp.nextText();
                                category.setCategory(text);
                            }else if (xpp.getName().equals("mesh-id") && !xpp.isEmptyElementTag()){
                                String text=xpp.nextText();
                                category.setMesh_id(text);
                            }
                        }else if (now==XmlPullParser.END_TAG){
                            if (xpp.getName().equals("category")){
                                // Each category element adds one Category, so repeated categories
                                // accumulate in document order.
                                data.addCategory(category);
                                break;
                            }
                        }

                        now=xpp.next();
                    }
                } else if (xpp.getName().equals("property")){
                    // Init Exp Prop class
                    Experimental_Property property=new Experimental_Property();
                    int now=xpp.next(); // Move the cursor
                    while (true){
                        if (now==XmlPullParser.START_TAG){
                            // Children other than kind, value and source are stepped over one
                            // event at a time and ignored.
                            if (xpp.getName().equals("kind")){
                                String text=xpp.nextText();
                                property.setKind(text);
                            } else if(xpp.getName().equals("value")){
                                String text=xpp.nextText();
                                property.setValue(text);
                            } else if(xpp.getName().equals("source")){
                                String text=xpp.nextText();
                                property.setSource(text);
                            }
                        }else if(now==XmlPullParser.END_TAG){
                            if (xpp.getName().equals("property")){
                                data.addProperty(property); //add it to the data pack.
                                break;
                            }
                        }
                        now=xpp.next();
                    }
                } else if (xpp.getName().equals("dosage")){
                    // Each dosage is added whole at its closing tag. A missing form, route or
                    // strength child leaves that field as the new Dosage had it.
                    Dosage dosage=new Dosage();
                    int now=xpp.next();
                    while(true){
                        if(now==XmlPullParser.START_TAG){
                            if (xpp.getName().equals("form")){
                                String text=xpp.nextText();
                                dosage.setForm(text);
                            } else if(xpp.getName().equals("route")){
                                String text=xpp.nextText();
                                dosage.setRoute(text);
                            }else if(xpp.getName().equals("strength")){
                                String text=xpp.nextText();
                                dosage.setStrength(text);
                            }
                        }else if (now==XmlPullParser.END_TAG){
                            if (xpp.getName().equals("dosage")){
                                data.addDosage(dosage);
                                break;
                            }
                        }
                        now=xpp.next();
                    }
                } else if(xpp.getName().equals("food-interaction")){
                    // The text is read directly and the cursor ends on the end tag, which the
                    // outer next then skips. Every food-interaction element is appended.
                    String text=xpp.nextText();
                    data.addFood_interaction(text);
                } else if(xpp.getName().equals("mechanism-of-action")){
                    String text=xpp.nextText();
                    // No guard applies, so a later mechanism-of-action element replaces earlier
                    // text.
                    data.setMechanism_of_action(text);
                }else if (xpp.getName().equals("drug-interaction")){
                    // The interaction's drugbank-id, name and description are read here with
                    // nextText. They therefore never raise the outer flags and cannot change the
                    // drug's own id, name or description.
                    Drug_Interaction drug_interaction=new Drug_Interaction();
                    int now=xpp.next(); //Read the next
                    while (true){
                        if(now==XmlPullParser.START_TAG){
                            if (xpp.getName().equals("drugbank-id")){
                                String text=xpp.nextText();
                                drug_interaction.setDrugbank_id(text);
                            } else if(xpp.getName().equals("name")){
                                String text=xpp.nextText();
                                drug_interaction.setName(text);
                            } else if(xpp.getName().equals("description")){
                                String text=xpp.nextText();
                                drug_interaction.setDescription(text);
                            }
                        }else if(now==XmlPullParser.END_TAG){
                            if (xpp.getName().equals("drug-interaction")){
                                data.addDrug_Interaction(drug_interaction);
                                break;
                            }
                        }
                        now=xpp.next();
                    }
                } else if (xpp.getName().equals("external-link")){
                    // Each external-link element adds one External_Link with its resource and url,
                    // read the same way as the dosage fields above.
                    External_Link external_link=new External_Link();
                    int now=xpp.next();
                    while (true){
                        if (now==XmlPullParser.START_TAG){
                            if(xpp.getName().equals("resource")){
                                String text=xpp.nextText();
                                external_link.setResource(text);
                            } else if(xpp.getName().equals("url")){
                                String text=xpp.nextText();
                                external_link.setUrl(text);
                            }
                        }else if (now==XmlPullParser.END_TAG){
                            if (xpp.getName().equals("external-link")){
                                data.addExternal_Link(external_link);
                                break;
                            }
                        }
                        now=xpp.next();
                    }
                }
            } else if (eventType == XmlPullParser.TEXT) {
                // Text routing mirrors parse. Synonym and group text is appended, and every other
                // field is set, with blank text skipped as before.
                if (inDrugbankId){
                     if (!xpp.getText().trim().equals("")) {
                        data.setId(xpp.getText());
                     }
                }else if (inName){
                    if (!xpp.getText().trim().equals("")) {
                        data.setName(xpp.getText());
                    }
                } else if(inSynonym){
                    if (!xpp.getText().trim().equals("")) {
                        data.addSynonym(xpp.getText());
                    }
                } else if (inDescription){
                    if (!xpp.getText().trim().equals("")) {
                        data.setDescription(xpp.getText());
                    }
                } else if (inIndication){
                    if (!xpp.getText().trim().equals("")) {
                        data.setIndication(xpp.getText());
                    }
                } else if (inGroup){
                    if (!xpp.getText().trim().equals("")) {
                        data.addGroup(xpp.getText());
                    }
                } else if (inCasNumber){
                    if (!xpp.getText().trim().equals("")) {
                        data.setCas_number(xpp.getText());
                    }
                } else if (inPharmacodynamics){
                    if (!xpp.getText().trim().equals("")) {
                        data.setPharmacodynamics(xpp.getText());
                    }
                } else if (inToxicity){
                    if (!xpp.getText().trim().equals("")) {
                        data.setToxicity(xpp.getText());
                    }
                } else if (inHalfLife){
                    if (!xpp.getText().trim().equals("")) {
                        data.setHalf_life(xpp.getText());
                    }
                } else if (inAbsorption){
                    if (!xpp.getText().trim().equals("")) {
                        data.setAbsorption(xpp.getText());
                    }
                } else if (inGeneralReferences){
                    if (!xpp.getText().trim().equals("")) {
                        data.setGeneral_references(xpp.getText());
                    }
                } else if (inSynthesisReferences){
                    if (!xpp.getText().trim().equals("")) {
                        data.setSynthesis_references(xpp.getText());
                    }
                }
            } else if(eventType == XmlPullParser.END_TAG) {
                // Order here matters only if two flags are raised at once. Because any end tag
                // lowers a flag, text after a nested element inside, for example,
                // general-references is dropped.
                if (inDrugbankId){
                    inDrugbankId=false;
                }else if (inName){
                    inName=false;
                } else if(inSynonym){
                    inSynonym=false;
                } else if (inDescription){
                    inDescription=false;
                } else if (inIndication){
                    inIndication=false;
                } else if (inGroup){
                    inGroup=false;
                } else if (inCasNumber){
                    inCasNumber=false;
                } else if (inPharmacodynamics){
                    inPharmacodynamics=false;
                } else if (inToxicity){
                    inToxicity=false;
                } else if (inHalfLife){
                    inHalfLife=false;
                } else if (inAbsorption){
                    inAbsorption=false;
                } else if (inGeneralReferences){
                    inGeneralReferences=false;
                } else if (inSynthesisReferences){
                    inSynthesisReferences=false;
                }
            }
            eventType = xpp.next(); // Move to the next event
        } // The while loop ends
        // This is the bean created at the last drug start tag, or the initial empty bean when no
        // drug element was met.
        return data; //Data pack is returned.
    }
}
