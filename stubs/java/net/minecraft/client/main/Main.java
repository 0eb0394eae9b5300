// Stand-in for Minecraft's client start: loads the mods, then shows the Create New World screen in an
// 854x480 AWT window at GUI scale 2, passing the mouse and keys on with GLFW key codes.
package net.minecraft.client.main;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.neoforged.fml.loading.FMLLoader;

public final class Main {
    private Main() {}

    /**
     * args are ignored here, while Minecraft's Main parses them for options such as the game
     * directory.
     */
    public static void main(String[] args) throws Exception {
        FMLLoader.loadMods();
        Minecraft mc = Minecraft.getInstance();
        EventQueue.invokeLater(() -> {
            CreateWorldScreen.openFresh(mc);
            new Window(mc);
        });
    }

    private static final class Window extends JPanel {
        private final Minecraft mc;
        private int mouseX;
        private int mouseY;

        Window(Minecraft mc) {
            this.mc = mc;
            setPreferredSize(new Dimension(Minecraft.GUI_WIDTH * Minecraft.GUI_SCALE, Minecraft.GUI_HEIGHT * Minecraft.GUI_SCALE));
            setFocusable(true);
            setFocusTraversalKeysEnabled(false);
            MouseAdapter mouse = new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    move(e);
                    if (mc.screen != null) mc.screen.mouseClicked(mouseX, mouseY, button(e));
                    repaint();
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    // A middle or other button is reported as 0 here, where GLFW gives the middle
                    // button 2.
                    if (mc.screen != null) mc.screen.mouseReleased(mouseX, mouseY, button(e));
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    int lastX = mouseX, lastY = mouseY;
                    move(e);
                    if (mc.screen != null) mc.screen.mouseDragged(mouseX, mouseY, 0, mouseX - lastX, mouseY - lastY);
                    repaint();
                }

                @Override
                public void mouseMoved(MouseEvent e) {
                    move(e);
                    repaint();
                }

                @Override
                public void mouseWheelMoved(MouseWheelEvent e) {
                    if (mc.screen != null) mc.screen.mouseScrolled(mouseX, mouseY, 0, -e.getPreciseWheelRotation());
                    repaint();
                }
            };
            addMouseListener(mouse);
            addMouseMotionListener(mouse);
            addMouseWheelListener(mouse);
            addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    // Only Escape, Enter and Backspace become GLFW codes; other AWT codes pass as
                    // they are, so keys such as the arrows (AWT 37 to 40, GLFW 262 to 265) differ,
                    // and scanCode and modifiers are always 0.
                    int key = switch (e.getKeyCode()) {
                        case KeyEvent.VK_ESCAPE -> 256;
                        case KeyEvent.VK_ENTER -> 257;
                        case KeyEvent.VK_BACK_SPACE -> 259;
                        default -> e.getKeyCode();
                    };
                    if (mc.screen != null) mc.screen.keyPressed(key, 0, 0);
                    repaint();
                }

                @Override
                public void keyTyped(KeyEvent e) {
                    char c = e.getKeyChar();
                    if (mc.screen != null && c >= ' ' && c != KeyEvent.VK_DELETE) mc.screen.charTyped(c, 0);
                    repaint();
                }
            });
            JFrame frame = new JFrame("Minecraft 1.21.1 (stand-in)");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setResizable(false);
            frame.add(this);
            frame.pack();
            frame.setVisible(true);
            requestFocusInWindow();
        }

        private void move(MouseEvent e) {
            mouseX = e.getX() / Minecraft.GUI_SCALE;
            mouseY = e.getY() / Minecraft.GUI_SCALE;
        }

        private static int button(MouseEvent e) {
            return SwingUtilities.isRightMouseButton(e) ? 1 : 0;
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D) g.create();
            g2.scale(Minecraft.GUI_SCALE, Minecraft.GUI_SCALE);
            if (mc.screen != null) mc.screen.render(new GuiGraphics(g2), mouseX, mouseY, 0);
            g2.dispose();
        }
    }
}
