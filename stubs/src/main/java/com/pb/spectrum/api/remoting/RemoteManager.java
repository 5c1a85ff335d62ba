// Stand-in for the platform: names a manager bean that other nodes call; in one process it is injected directly.
package com.pb.spectrum.api.remoting;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RemoteManager {
    String beanName();

    NodeFilter nodeType();

    MessageType destinationType();

    boolean async();
}
