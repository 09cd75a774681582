// Stand-in of Curios for running bellera here: curio behaviour types.
package top.theillusivec4.curios.api.type.capability;

public interface ICurio {
    enum DropRule { DEFAULT, ALWAYS_DROP, ALWAYS_KEEP, DESTROY }
}
