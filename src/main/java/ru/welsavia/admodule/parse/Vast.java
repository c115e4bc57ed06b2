package ru.welsavia.admodule.parse;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.convert.Convert;
import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.welsavia.admodule.AdCloseEnum;

/**
 * The parts of a VAST document that AdFoxVastToVideoAdInfoConvertStrategy reads. Other elements
 * are ignored. The Extensions element needs a Persister built with an AnnotationStrategy, which
 * RetrofitXmlClient does.
 */
@Root(name = "VAST", strict = false)
public class Vast {

    @ElementList(entry = "Ad", inline = true, required = false)
    List<Ad> ads;

    @Root(name = "Ad", strict = false)
    public static class Ad {

        @Attribute(required = false)
        String id;

        @Element(name = "InLine", required = false)
        AdContent inLine;

        @Element(name = "Wrapper", required = false)
        Wrapper wrapper;

        /**
         * What an InLine and a Wrapper both hold.
         */
        @Root(strict = false)
        static class AdContent {

            @ElementList(entry = "Impression", inline = true, required = false)
            List<Impression> impressions;

            /**
             * The first of the Error elements; VAST allows several.
             */
            String error;

            @ElementList(entry = "Error", inline = true, required = false, type = String.class)
            List<String> errors;

            @Element(name = "Extensions", required = false)
            @Convert(ExtensionsConverter.class)
            List<Extension> extensions;

            @ElementList(name = "Creatives", entry = "Creative", required = false)
            List<Creative> creatives;

            @Commit
            void readError() {
                error = errors == null || errors.isEmpty() ? null : errors.get(0);
            }
        }

        @Root(name = "Wrapper", strict = false)
        static class Wrapper extends AdContent {

            @Element(name = "VASTAdTagURI", required = false)
            String VASTAdTagUri;
        }

        @Root(name = "Impression", strict = false)
        static class Impression {

            @Text(required = false)
            String url;
        }

        @Root(name = "Tracking", strict = false)
        static class Tracking {

            @Attribute(required = false)
            String event;

            @Text(required = false)
            String url;

            Tracking() {
            }

            Tracking(String event, String url) {
                this.event = event;
                this.url = url;
            }
        }

        @Root(name = "Creative", strict = false)
        static class Creative {

            @Element(name = "Linear", required = false)
            Linear linear;

            @Root(name = "Linear", strict = false)
            static class Linear {

                @Element(name = "Duration", required = false)
                String duration;

                @ElementList(name = "TrackingEvents", entry = "Tracking", required = false)
                List<Tracking> trackingEvents;

                @Element(name = "VideoClicks", required = false)
                VideoClicks videoClicks;

                @ElementList(name = "MediaFiles", entry = "MediaFile", required = false)
                List<MediaFile> mediaFiles;

                @Root(name = "MediaFile", strict = false)
                static class MediaFile {

                    @Attribute(required = false)
                    String type = "";

                    @Attribute(required = false)
                    int bitrate;

                    @Text(required = false)
                    String url = "";
                }

                @Root(name = "VideoClicks", strict = false)
                static class VideoClicks {

                    @Element(name = "ClickThrough", required = false)
                    String clickThrough;

                    @ElementList(entry = "ClickTracking", inline = true, required = false)
                    List<ClickTracking> clickTrackings;
                }

                @Root(name = "ClickTracking", strict = false)
                static class ClickTracking {

                    @Text(required = false)
                    String url;
                }
            }
        }

        /**
         * One AdFox extension, made from an {@code <Extension type="...">} element.
         */
        interface Extension {
        }
    }

    /**
     * Reads the Extensions element into the extension classes by their type attribute. The text
     * of an Extension is its value; a CustomTracking extension holds Tracking elements instead.
     * Extensions of other types, and a closeAct other than yes or pause, are skipped.
     */
    static class ExtensionsConverter implements Converter<List<Ad.Extension>> {

        @Override
        public List<Ad.Extension> read(InputNode node) throws Exception {
            List<Ad.Extension> extensions = new ArrayList<>();
            for (InputNode child = node.getNext(); child != null; child = node.getNext()) {
                InputNode type = child.getAttribute("type");
                Ad.Extension extension = null;
                if (child.getName().equals("Extension") && type != null) {
                    extension = readExtension(type.getValue(), child);
                }
                if (extension != null) {
                    extensions.add(extension);
                } else {
                    child.skip();
                }
            }
            return extensions;
        }

        private Ad.Extension readExtension(String type, InputNode node) throws Exception {
            switch (type) {
                case "closeAct":
                    String closeAct = node.getValue();
                    for (AdCloseEnum value : AdCloseEnum.values()) {
                        if (closeAct != null && value.name().equals(closeAct.trim().toUpperCase(Locale.ROOT))) {
                            return new CloseActExtension(value);
                        }
                    }
                    return null;
                case "linkTxt":
                    return new LinkTextExtension(node.getValue());
                case "isClickable":
                    return new LinkClickableExtension(node.getValue());
                case "startTime":
                    return new StartTimeExtension(node.getValue());
                case "skipTime":
                    return new SkipTimeExtension(node.getValue());
                case "closeTime":
                    return new CloseTimeExtension(node.getValue());
                case "controlsVisibility":
                    return new ControlsVisibilityExtension(node.getValue());
                case "skipAd":
                    return new SkipAdEventExtension(node.getValue());
                case "addClick":
                    return new AddClickExtension(node.getValue());
                case "CustomTracking":
                    List<Ad.Tracking> trackings = new ArrayList<>();
                    for (InputNode child = node.getNext(); child != null; child = node.getNext()) {
                        if (child.getName().equals("Tracking")) {
                            InputNode event = child.getAttribute("event");
                            trackings.add(new Ad.Tracking(event == null ? null : event.getValue(), child.getValue()));
                        } else {
                            child.skip();
                        }
                    }
                    return new CustomTrackingExtension(trackings);
                default:
                    return null;
            }
        }

        @Override
        public void write(OutputNode node, List<Ad.Extension> value) {
            throw new UnsupportedOperationException("VAST documents are only read");
        }
    }
}
