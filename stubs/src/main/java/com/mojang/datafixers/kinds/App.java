// Stand-in of DataFixerUpper (Minecraft 1.20.1) for running bellera here: a value of type A inside the container kind F.
package com.mojang.datafixers.kinds;

public interface App<F, A> {}
