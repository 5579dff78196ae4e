package com.calvitor.fa.animation.parser;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.file.FileHandle;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses the exported animation XML into either an ActionData (node animations) or a FrameAnimData
 * (frame sequence), chosen by the tag of the root's first child element.
 */
public class FlashXMLParser {
    /**
     * The tag anima
     */
    private static final String EL_NODE_ANIMATION = "anima";
    /**
     * The tag frames_identity
     */
    private static final String EL_FRAMES_ANIMATION = "frames_identity";
    /**
     * The static INSTANCE
     */
    private static FlashXMLParser INSTANCE = new FlashXMLParser();
    private static boolean DEBUG = true;

    public static FlashXMLParser getInstance() {
        return INSTANCE;
    }

    // Stage center; Flash coordinates are shifted so the origin lies at this point and y points up
    private float localX = 400;
    private float localY = 400;

    /**
     * Parses the xml.
     *
     * @param fileName the file name
     * @return the flash data
     */
    public FlashData parseXML(String fileName) {
        // A new factory and builder are created on every call, so the parser keeps no per-document
        // state between calls.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        try {
            builder = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        // External entities are never loaded
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });

        // The path is resolved through the shared file manager, not opened directly, so the same
        // name can point at a packaged or downloaded copy.
        FileHandle file = HUB.fileManager.FileHandle(fileName);

        Document dom = null;
        try {
            dom = builder.parse(file.read());
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // When parsing fails the exception is only printed and dom stays null, so a bad file
        // surfaces here as a NullPointerException.
        Element root = dom.getDocumentElement();
        FlashData data = null;
        // Only the first child element decides the format; a root with no element children throws
        // IndexOutOfBoundsException.
        Element child = getChildElements(root).get(0);
        String tagName = child.getTagName();
        if (tagName.equals(EL_NODE_ANIMATION)) {
            // The root itself is passed, not the child, because parseAction walks every child of
            // the root as one node animation.
            data = parseAction(root);
        } else if (tagName.equals(EL_FRAMES_ANIMATION)) {
            data = parseFrameAnim(root);
        } else {
            throw new RuntimeException("not supported type: " + root + " type: " + tagName + " " + root.getTagName());
        }
        // The file name becomes the key on FlashData; ActionData declares its own fileName field,
        // which this call leaves unset, so its toString prints null.
        data.setKey(fileName);

        return data;
    }

    /**
     * The Class FlashData.
     */
    public static class FlashData implements Serializable {
        private static final long serialVersionUID = 2776117806217078187L;
        /**
         * The file name.
         */
        public String fileName;

        /**
         * Sets the key.
         *
         * @param key the new key
         */
        public void setKey(String key) {
            fileName = key;
        }
    }

    /**
     * ActionData's fileName hides FlashData.fileName, so code that reads fileName through an
     * ActionData reference sees a different field than setKey writes.
     */
    public static class ActionData extends FlashData implements Serializable {
        private static final long serialVersionUID = 7394846442986837368L;
        public String fileName;
        /**
         * The node anims.
         */
        public ArrayList<NodeAnimData> nodeAnims = new ArrayList<NodeAnimData>();

        @Override
        public String toString() {
            return "file: " + fileName + " nodes: " + nodeAnims;
        }
    }

    /**
     * The Class FrameAnimData.
     */
    public static class FrameAnimData extends FlashData implements Serializable {
        private static final long serialVersionUID = -4317771276929381529L;
        /**
         * The duration.
         */
        protected float duration;
        /**
         * The scale x.
         */
        protected float scaleX;
        /**
         * The scale y.
         */
        protected float scaleY;
        /**
         * The frames.
         */
        public ArrayList<FrameData> frames = new ArrayList<FrameData>();

        /**
         * Instantiates a new frame anim data.
         *
         * @param duration the duration
         * @param scaleX   the scale x
         * @param scaleY   the scale y
         */
        public FrameAnimData(float duration, float scaleX, float scaleY) {
            super();
            this.duration = duration;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
        }

        @Override
        public String toString() {
            return "file: " + fileName + " duration: " + duration + " scale: " + scaleX + " " + scaleY + " frames: " + frames + "\n";
        }
    }

    /**
     * The Class FrameData.
     */
    public static class FrameData implements Serializable {
        private static final long serialVersionUID = 5978099271941337426L;
        /**
         * The key.
         */
        protected String key;
        /**
         * The duration.
         */
        protected float duration;

        /**
         * The width.
         */
        protected float width;

        /**
         * The height.
         */
        protected float height;

        /**
         * Instantiates a new frame data.
         *
         * @param key the key
         * @param dt  the duration
         * @param w   the width
         * @param h   the height
         */
        public FrameData(String key, float dt, float w, float h) {
            super();
            this.key = key;
            this.duration = dt;
            this.width = w;
            this.height = h;
        }

        @Override
        public String toString() {
            return "key: " + key + " duration: " + duration + " width: " + width + " height: " + height + "\n";
        }
    }

    /**
     * The Class NodeAnimKeyFrameData.
     */
    public static class NodeAnimKeyFrameData implements Serializable {
        private static final long serialVersionUID = -3348736876977897830L;
        /**
         * The time.
         */
        protected float time;

        /**
         * The x.
         */
        protected float positionX;
        /**
         * The y.
         */
        protected float positionY;

        /**
         * The scale x.
         */
        protected float scaleX;
        /**
         * The scale y.
         */
        protected float scaleY;

        /**
         * The cx.
         */
        protected float centerX;
        /**
         * The cy.
         */
        protected float centerY;

        /**
         * The rotation.
         */
        protected float rotation;
        /**
         * The alpha.
         */
        protected float alpha;

        /**
         * Instantiates a new node anim key frame data.
         *
         * @param time     the time
         * @param positionX  the x
         * @param positionY  the y
         * @param scaleX the scale x
         * @param scaleY the scale y
         * @param centerX   the cx
         * @param centerY   the cy
         * @param rotation the rotation
         * @param alpha    the alpha
         */
        public NodeAnimKeyFrameData(float time, float positionX, float positionY, float scaleX, float scaleY, float centerX, float centerY, float rotation, float alpha) {
            super();
            this.time = time;
            this.positionX = positionX;
            this.positionY = positionY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.centerX = centerX;
            this.centerY = centerY;
            this.rotation = rotation;
            this.alpha = alpha;
        }

        @Override
        public String toString() {
            return "KeyFrame: " + time + " Position: [" + positionX + ", " + positionY + "] Scale: [" + scaleX + ", " + scaleY + "] Rotation: " + rotation + " Alpha: " + alpha + " Center: [" + centerX + ", " + centerY + "]\n";
        }
    }

    /**
     * The Class NodeAnimData.
     */
    public static class NodeAnimData implements Serializable {
        private static final long serialVersionUID = 7868083613382936133L;
        /**
         * The img key.
         */
        protected String imgKey;

        /**
         * The duration.
         */
        protected float duration;

        /**
         * The width.
         */
        protected float width;
        /**
         * The height.
         */
        protected float height;
        /**
         * The key frames.
         */
        public ArrayList<NodeAnimKeyFrameData> keyFrames = new ArrayList<NodeAnimKeyFrameData>();

        /**
         * Instantiates a new node anim data.
         *
         * @param key      the key
         * @param duration the duration
         * @param width    the width
         * @param height   the height
         */
        public NodeAnimData(String key, float duration, float width, float height) {
            super();
            this.imgKey = key;
            this.duration = duration;
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return "Key: " + imgKey + " duration: " + duration + " width: " + width + " height: " + height + " frames: " + keyFrames + "\n";
        }
    }

    /**
     * Parses the action.
     *
     * @param element the element
     * @return the action data
     */
    private ActionData parseAction(Element element) {
        // Every child element of the root is read as one node animation, in document order,
        // whatever its tag.
        ActionData action = new ActionData();
        ArrayList<Element> list = getChildElements(element);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Element anim = list.get(i);
            NodeAnimData animData = parseNodeAnim(anim);
            action.nodeAnims.add(animData);
        }
        return action;
    }

    /**
     * Parses the node anim.
     *
     * @param element the element
     * @return the node anim data
     */
    private NodeAnimData parseNodeAnim(Element element) {
        // <anima duration="3">
        float duration = getFloat(element.getAttribute("duration"));

        // Only the first img descendant is used; an anima without one throws a
        // NullPointerException on the next line.
        Element img = (Element) element.getElementsByTagName("img").item(0);

        // <img src="body/sh_uA_9000_2#_2.jpg" width="84" height="112"/>
        String key = img.getAttribute("src");
        float w = getFloat(img.getAttribute("width"));
        float h = getFloat(img.getAttribute("height"));
        NodeAnimData anim = new NodeAnimData(key, duration, w, h);

        // getElementsByTagName searches all descendants, so position elements nested at any depth
        // become key frames, in document order.
        NodeList list = element.getElementsByTagName("position");
        int size = list.getLength();
        for (int i = 0; i < size; i++) {
            Element kp = (Element) list.item(i);
            // time="0" x="378.30" y="116.15" scalex="100" scaley="100" centerx="9.95" centery="-56.70" degree="0" alpha="1"
            float time = getFloat(kp.getAttribute("time"));


            // Converts from Flash stage coordinates (origin top-left, y down) to coordinates
            // centred on (localX, localY) with y up. For the sample x="378.30" y="116.15" this
            // gives x = -21.70 and y = 283.85.
            float x = getFloat(kp.getAttribute("x")) - localX;
            float y = localY - getFloat(kp.getAttribute("y"));
            // Scale values are kept as written, such as 100 in the sample, not divided down to a
            // factor.
            float sx = getFloat(kp.getAttribute("scalex"));
            float sy = getFloat(kp.getAttribute("scaley"));
            // The centre offset and the rotation are not shifted or flipped like the position, so
            // their sign keeps the Flash convention.
            float cx = getFloat(kp.getAttribute("centerx"));
            float cy = getFloat(kp.getAttribute("centery"));
            float rotation = getFloat(kp.getAttribute("degree"));
            float alpha = getFloat(kp.getAttribute("alpha"));
            NodeAnimKeyFrameData keyFrame = new NodeAnimKeyFrameData(time, x, y, sx, sy, cx, cy, rotation, alpha);
            anim.keyFrames.add(keyFrame);
        }
        return anim;
    }

    /**
     * Parses the frame anim.
     *
     * @param element the element
     * @return the anim data
     */
    private FrameAnimData parseFrameAnim(Element element) {
        // <frames_identity duration="20">
        ArrayList<Element> elements = findChildElement(element, EL_FRAMES_ANIMATION);
        Element ele = elements.get(0);
        float duration = getFloat(ele.getAttribute("duration"));

        ArrayList<Element> arrayList = findChildElement(ele, "position");
        // The scale of the whole animation comes from the first direct position child; there must
        // be at least one, or get(0) throws.
        Element position = arrayList.get(0);

        float sx = getFloat(position.getAttribute("scalex"));
        float sy = getFloat(position.getAttribute("scaley"));

        FrameAnimData anim = new FrameAnimData(duration, sx, sy);

        // Every img descendant of frames_identity becomes a frame, in document order, each with
        // its own duration.
        NodeList list = ele.getElementsByTagName("img");
        int size = list.getLength();
        for (int i = 0; i < size; i++) {
            Element img = (Element) list.item(i);
            // <img src="head/12323.png" duration="4" width="100" height="100"/>
            String src = img.getAttribute("src");
            float dur = getFloat(img.getAttribute("duration"));
            float w = getFloat(img.getAttribute("width"));
            float h = getFloat(img.getAttribute("height"));
            FrameData frame = new FrameData(src, dur, w, h);
            anim.frames.add(frame);
        }

        return anim;
    }

    /*查找孩子结点*/
    private ArrayList<Element> findChildElement(Element element, String tagName) {
        ArrayList<Element> result = new ArrayList<Element>();
        NodeList nlist = element.getChildNodes();

        int size = nlist.getLength();
        for (int i = 0; i < size; i++) {
            Node node = nlist.item(i);
            if (node instanceof Element) {
                Element ele = (Element) node;
                if (tagName == null || tagName.equals(ele.getTagName())) {
                    result.add(ele);
                }
            }
        }
        return result;
    }


    /**
     * Gets the child elements.
     *
     * @param element the element
     * @return the child elements
     */
    private ArrayList<Element> getChildElements(Element element) {
        ArrayList<Element> result = new ArrayList<Element>();
        NodeList nlist = element.getChildNodes();
        int size = nlist.getLength();
        for (int i = 0; i < size; i++) {
            Node node = nlist.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                result.add((Element) node);
            }
        }
        return result;
    }

    /**
     * Gets the float.
     *
     * @param value the value
     * @return the float
     */
    private float getFloat(String value) {
        return Float.parseFloat(value);
    }
}
