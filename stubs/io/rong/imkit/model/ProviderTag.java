/*
 * Stand-in for the IM kit's item provider tag (io.rong.imkit.model.ProviderTag): names the message
 * content type a provider draws.
 */
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface ProviderTag {
    /**
     * Only messageContent here; the IM kit's tag also carries display flags such as showPortrait.
     */
    Class<? extends MessageContent> messageContent();
}
