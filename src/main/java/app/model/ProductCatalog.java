/*
 * Envelope for a product catalog: a title and a listing that holds a price and two product lists,
 * featured and sale.
 */
package app.model;

import app.annotation.ValueAnnotation;
import app.protocol.Envelope;

import java.util.List;

public class ProductCatalog extends Envelope<ProductCatalog.Content> {
    public static class Content {
        @ValueAnnotation("")
        public Listing listing = null;
        @ValueAnnotation("")
        public String title = null;
    }

    /**
     * Listing and Price are non-static inner classes, so each instance needs an enclosing
     * ProductCatalog, unlike the static Content, ProductGroups and Product.
     */
    public class Listing {
        @ValueAnnotation("")
        public Price price;
        @ValueAnnotation("")
        public ProductGroups groups;
    }

    public static class ProductGroups {
        @ValueAnnotation("")
        public List<Product> featured;
        @ValueAnnotation("")
        public List<Product> sale;
    }

    public static class Product {

        @ValueAnnotation("")
        public String product_id;

        @ValueAnnotation("")
        public String name;
    }

    public class Price {
        @ValueAnnotation("")
        public float amount;
    }
}
