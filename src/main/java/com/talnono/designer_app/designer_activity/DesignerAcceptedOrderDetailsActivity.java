/*
 * Declares an empty class with no fields or methods.
 */
package com.talnono.designer_app.designer_activity;

public class DesignerAcceptedOrderDetailsActivity {
}
